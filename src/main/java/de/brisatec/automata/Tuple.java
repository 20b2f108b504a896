package de.brisatec.automata;

import lombok.Value;

/**
 * An immutable pair of values, equal to another pair iff both components are equal.
 *
 * @param <X> the type of the first component.
 * @param <Y> the type of the second component.
 */
@Value
public class Tuple<X, Y> {

    X x;
    Y y;

}
