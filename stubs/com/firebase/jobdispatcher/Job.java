// Stand-in for Firebase JobDispatcher's job, which no registry serves.
// The stand-in runs every job once and at once, so only its service and extras are kept.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {
    final Class<? extends JobService> service;
    final Bundle extras;

    Job(Class<? extends JobService> service, Bundle extras) {
        this.service = service;
        this.extras = extras;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private Bundle extras = new Bundle();

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Ignored in this stub, unlike the library, which schedules by these settings.
         */
        public Builder setTag(String tag) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Job build() {
            return new Job(service, extras);
        }
    }
}
