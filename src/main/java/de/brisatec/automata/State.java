package de.brisatec.automata;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Represents a state with generic data.
 * 
 * Instances can be created directly via a constructor or 
 * using {@link State.StateBuilder}:
 * <pre>
    State&lt;String&gt; state = State.&lt;String&gt;builder()
            .isInitial(true)
            .isFinal(false)
            .data(" State A ")
            .build();
 * </pre>
 *
 * @param <T> the type of the state data.
 */
@Getter
@Builder
@AllArgsConstructor
public class State<T> {

    /**
     * State defines no equals or hashCode, so sets and maps compare states by identity. Two states
     * with equal data stay distinct.
     */
    private final boolean isInitial;
    private final boolean isFinal;
    private final T data;

    /**
     * Creates a non-initial, non-final state.
     * 
     * @param data the state data.
     */
    public State(T data) {
        this(false, false, data);
    }

    /**
     * Creates an empty state.
     */
    public State() {
        this(null);
    }

    @Override
    public String toString() {
        // Null data prints as <empty>.
        return (data != null ? data.toString() : "<empty>") + (isInitial ? " [initial]" : "")
                + (isFinal ? " [final]" : "");
    }

}
