// Stand-in for Firebase JobDispatcher's triggers, which no registry serves.
package com.firebase.jobdispatcher;

public enum Trigger {
    NOW
}
