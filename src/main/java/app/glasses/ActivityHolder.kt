/*
 * Wraps a single MainActivity reference in a small read-only holder object.
 */
package app.glasses

import com.belvidex.phone.app.MainActivity

internal class ActivityHolder(val activity: MainActivity)
