// Stand-in for Firebase JobDispatcher's triggers, which no registry serves.
package unnamed;

public enum JobTriggers {
    IMMEDIATE
}
