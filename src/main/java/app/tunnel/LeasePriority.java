package app.tunnel;

/** 租约优先级。数值越大优先级越高（BACKGROUND &lt; NORMAL &lt; LONG_LIVED）。 */
public enum LeasePriority {
	/**
	 * Levels follow declaration order, so ordinal() ranks the same.
	 */
	BACKGROUND(0),
	NORMAL(1),
	LONG_LIVED(2);

	public final int level;

	LeasePriority(int level) {
		this.level = level;
	}
}
