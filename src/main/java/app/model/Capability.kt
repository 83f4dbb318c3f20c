package app.model

/**
 * Whether the chat's model takes a photo as an image, for the glasses' photo ask: [Allow] it,
 * [UnsupportedCapabilities] when its capabilities say no, [ModelUnsupported] when image input is
 * off in the chat settings.
 */
sealed class Capability {
    class Allow(@JvmField val capabilities: ModelCapabilities) : Capability()

    object ModelUnsupported : Capability()

    class UnsupportedCapabilities(@JvmField val capabilities: ModelCapabilities) : Capability()
}
