// Stand-in for Firebase JobDispatcher's job parameters, which no registry serves.
package unnamed;

import android.os.Bundle;

public class JobParams {
    private final Bundle extras;

    public JobParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
