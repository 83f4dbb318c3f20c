/*
 * Gathers static helpers that callers share for string building in fixed shapes, toasts, string
 * lookups, and steps that open or close composer groups or set up layout nodes. Several of these
 * helpers close a group the caller opened or open one the caller must close, so each must sit at
 * the matching point of the caller's group nesting. setNodeUpdaters and updateAndApply work as a
 * pair: the first sets the measure policy and locals, then hands back the key-hash setter that the
 * second applies.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.text

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import android.app.Activity
import java.util.ArrayList

/**
 * Small helpers that compiled callers share: string building, toasts, string resources in
 * their own group and the node updates of inline layouts.
 */
object ComposeHelpers {

@JvmStatic
fun concat(a: String, b: String): String = a + b

fun addMeasuredSize(measurable: androidx.compose.ui.layout.Measurable, size: Long, frames: ArrayList<androidx.compose.ui.layout.Placeable>, currentY: Int, frameHeight: Int): Int {
    // Constraints is built from its packed Long form, so size must already be an encoded
    // Constraints value.
    val f = measurable.measure(Constraints(size))
    frames.add(f)
    // The next y comes from frameHeight, not from the measured height: currentY 40 with
    // frameHeight 24 gives 64.
    return currentY + frameHeight
}

fun createComponentIntent(pkg: String, cls: String): android.content.Intent {
    return android.content.Intent().setClassName(pkg, cls)
}

fun paddingModifier(
    symmetricPadding: Float,
    modifier: androidx.compose.ui.Modifier,
    extraPadding: androidx.compose.ui.unit.Dp,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
): androidx.compose.ui.Modifier {
    val padded = modifier.padding(horizontal = extraPadding, vertical = symmetricPadding.dp)
    // Opens a replaceable group keyed by changed, which the caller has to close.
    composer.startReplaceableGroup(changed)
    return padded
}

fun setNodeUpdaters(
    nodeCompanion: androidx.compose.ui.node.ComposeUiNode.Companion,
    updater: androidx.compose.runtime.Composer,
    measurePolicy: androidx.compose.ui.layout.MeasurePolicy,
    composer: androidx.compose.runtime.Composer,
    compositionLocals: CompositionLocalMap,
): Function2<ComposeUiNode, Int, Unit> {
    // Updater.set writes to the node only when inserting or when the value differs from the
    // remembered one.
    Updater<ComposeUiNode>(updater).set(measurePolicy, nodeCompanion.SetMeasurePolicy)
    Updater<ComposeUiNode>(composer).set(compositionLocals, nodeCompanion.SetResolvedCompositionLocals)
    // The key-hash setter is returned rather than run, so the caller supplies the hash, for
    // example through updateAndApply.
    return nodeCompanion.SetCompositeKeyHash
}

fun concatIntsAndStrings(first: Int, second: Int, prefix: String, middle: String): String {
    // With first 3, second 4, prefix "a" and middle "-", the result is "a3-4".
    return StringBuilder(prefix).append(first).append(middle).append(second).toString()
}

fun concatIntAndString(n: Int, prefix: String): String {
    return StringBuilder(prefix).append(n).toString()
}

fun concatIntAndStrings(n: Int, prefix: String, suffix: String): String {
    return StringBuilder(prefix).append(n).append(suffix).toString()
}

@JvmStatic
@Composable
fun stringResourceInGroup(composer: androidx.compose.runtime.Composer, groupId: Int, resId: Int): String {
    composer.startReplaceableGroup(groupId)
    // The group keyed by groupId keeps this lookup's slots apart from the caller's.
    val s = stringResource(resId)
    composer.endReplaceableGroup()
    return s
}

fun loadStringResource(composer: androidx.compose.runtime.Composer, context: android.content.Context, resId: Int, tag: String): String {
    // Closes the group the caller opened before reading the string; tag is not read.
    composer.endReplaceableGroup()
    return context.getString(resId)
}

fun concatClassAndStrings(cls: Class<*>, prefix: String, suffix: String): String {
    return StringBuilder(prefix).append(cls).append(suffix).toString()
}

@JvmStatic
fun concatTwo(a: String, b: String): String = StringBuilder(a).append(b).toString()
@JvmStatic
fun concatThree(a: String, b: String, c: String): String = StringBuilder(a).append(b).append(c).toString()
fun concatFour(a: String, b: String, c: String, d: String): String = StringBuilder(a).append(b).append(c).append(d).toString()

fun appendFloatAndChar(sb: StringBuilder, value: Float, ch: Char): String {
    // Appends into the caller's builder and returns all of its text, so "x=" with 1.5 and 'f'
    // gives "x=1.5f".
    sb.append(value)
    sb.append(ch)
    return sb.toString()
}

fun appendTwoStrings(sb: StringBuilder, a: String, b: String): String {
    sb.append(a)
    sb.append(b)
    return sb.toString()
}

@JvmStatic
fun appendBooleanAndString(sb: StringBuilder, flag: Boolean, suffix: String): String {
    sb.append(flag)
    sb.append(suffix)
    return sb.toString()
}

fun newBuilderWithTwo(a: String, b: String): StringBuilder = StringBuilder().append(a).append(b)
fun newBuilderWithThree(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)

fun wrapInDerSequence(v1: org.bouncycastle.asn1.ASN1EncodableVector, v2: org.bouncycastle.asn1.ASN1EncodableVector): org.bouncycastle.asn1.ASN1EncodableVector {
    val seq = org.bouncycastle.asn1.DERSequence(v1)
    // v1 becomes one DER SEQUENCE added to v2; a new empty vector is returned, and v1 is left as
    // it is.
    v2.add(seq)
    return org.bouncycastle.asn1.ASN1EncodableVector()
}

fun updateAndApply(value: Int, composer: androidx.compose.runtime.Composer, compareTo: Int, block: Function2<ComposeUiNode, Int, Unit>) {
    // Records value as the current slot's remembered value, then queues block to run on the
    // current node with compareTo.
    composer.updateRememberedValue(value)
    composer.apply(value = compareTo, block = block)
}

fun invokeSkippableLayout(
    unusedZero: Int,
    blockFn: Function3<SkippableUpdater<*>, Composer, Int, Unit>,
    skip: SkippableUpdater<*>,
    composer: Composer,
    groupHash: Int,
) {
    // Runs the layout block with no changed bits, then opens a group that the caller closes.
    blockFn.invoke(skip, composer, unusedZero)
    composer.startReplaceableGroup(groupHash)
}

@JvmStatic
fun showToast(context: Context, textResId: Int, context2: Context, duration: Int) {
    // The text comes from context, but the toast is created on context2.
    Toast.makeText(context2, context.getString(textResId), duration).show()
}

@Composable
fun endGroupsAndAddSpacer(composer: Composer, spacerDp: Float, spacerModifier: Modifier.Companion) {
    // These ends must mirror the caller's starts: one group, then the node, then two outer groups,
    // before the spacer is added to the parent.
    composer.endReplaceableGroup()
    composer.endNode()
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
    Spacer(spacerModifier.height(spacerDp.dp))
}

fun changedActivity(composer: Composer, groupId: Int, activity: Activity): Boolean {
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(groupId)
    // changedInstance compares by identity, so a new Activity object after recreation reports
    // true.
    return composer.changedInstance(activity)
}

fun invokeAndCheckTrace(composer: Composer, changed: Int, block: Function2<Composer, Int, Unit>): Boolean {
    block.invoke(composer, changed)
    return isTraceInProgress()
}

fun getOctetsAt(seq: org.bouncycastle.asn1.ASN1Sequence, index: Int): ByteArray {
    // getInstance throws IllegalArgumentException when the element is not an OCTET STRING.
    return org.bouncycastle.asn1.ASN1OctetString.getInstance(seq.getObjectAt(index)).getOctets()
}

/** The string of [resId] from [context]. */
fun getString(context: Context, resId: Int): String = context.getString(resId)
}
