/*
 * Three levels declared low to high, so ordinals run 0, 1, 2.
 */
package app.briefing;

public enum Priority { LOW, NORMAL, HIGH }
