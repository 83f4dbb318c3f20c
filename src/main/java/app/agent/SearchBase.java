package app.agent;

/**
 * A token of a calculator expression: a number ({@link Num}), an operator ({@link Operator}), or
 * an opening ({@link ToggleState#ENABLED}) or closing ({@link ToggleState#DISABLED}) parenthesis.
 */
public abstract class SearchBase {
}
