/*
 * Names three block kinds as plain enum constants with no fields or behaviour.
 */
package app.store;

public enum BlockType {
    Heading,
    Paragraph,
    Bullet
}
