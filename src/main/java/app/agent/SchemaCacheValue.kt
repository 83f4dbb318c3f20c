/*
 * Holds a map snapshot, optional group scope and schema list together.
 */
package app.agent

data class SchemaCacheValue(
    val snapshot: Map<*, *>,
    val groupScope: GroupToolScope?,
    val schemas: List<*>,
)
