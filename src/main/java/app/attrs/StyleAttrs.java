package app.attrs;

/**
 * Attribute id arrays: framework ids (0x0101xxxx) followed by app ids (0x7f03xxxx).
 */
public abstract class StyleAttrs {

    /**
     * Every array is in ascending numeric order, so framework ids come before app ids. An entry's
     * position is its index, so inserting one shifts every later index.
     */
    public static final int[] layoutAttrs = {16843173, 16843551, 16844359, 2130903081, 2130903197};
    public static final int[] colorAttrs = {2130903172, 2130903173, 2130903174, 2130903175, 2130903176, 2130903177,
            2130903178};
    public static final int[] dimenAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903170, 2130903179,
            2130903180, 2130903181, 2130903318};
    public static final int[] textAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] viewAttrs = {16843173, 16844052};
}
