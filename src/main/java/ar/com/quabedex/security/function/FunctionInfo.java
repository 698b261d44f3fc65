/*
 * Immutable record of one function's settings: every field is set once in the constructor and read
 * through getters, with nothing checked or derived.
 */
package ar.com.quabedex.security.function;

/**
 * A POS function (a FUNCTIONS row): whether it is active, needs a supervisor, may be granted by
 * the same user (crossover false) and may be authorised remotely.
 */
public class FunctionInfo {

    private final String id;
    private final String name;
    private final String description;
    private final boolean supervise;
    private final boolean crossover;
    private final String message;
    private final boolean active;
    private final boolean allowsRemoteSupervise;

    /**
     * Arguments follow the order id, name, description, supervise, crossover, message, active,
     * remote supervise; with strings and booleans interleaved, two swapped arguments of the same
     * type still compile.
     */
    public FunctionInfo(String id, String name, String description, boolean supervise, boolean crossover,
            String message, boolean active, boolean allowsRemoteSupervise) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.supervise = supervise;
        this.crossover = crossover;
        this.message = message;
        this.active = active;
        this.allowsRemoteSupervise = allowsRemoteSupervise;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSupervise() {
        return supervise;
    }

    public boolean isCrossover() {
        return crossover;
    }

    public String getMessage() {
        return message;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAllowsRemoteSupervise() {
        return allowsRemoteSupervise;
    }
}
