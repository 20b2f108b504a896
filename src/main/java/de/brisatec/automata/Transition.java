package de.brisatec.automata;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Represents a transition from one state to another on an input symbol.
 *
 * Instances can be created directly via the constructor
 * {@code new Transition<>(from, to, symbol)} or using {@link Transition.TransitionBuilder}.
 * Transitions define no equals, so they are compared by identity, like states.
 *
 * @param <I> the type of the alphabet symbols.
 * @param <S> the type of the state data.
 */
@Getter
@Builder
@ToString
@AllArgsConstructor
public class Transition<I, S> {

    private final State<S> from;
    private final State<S> to;
    private final I symbol;

}
