/*
 * Tries each model in EmbeddingClient.candidates in order. Each try embeds the single text "ok"
 * with the pair's two values and 12000, and outcomes are logged under the tag EmbeddingClient.
 */
package app.store

import android.util.Log
import app.embedding.EmbeddingClient

class ModelProbeTask(private val input: Pair<String, String>) {
    // Returns the first candidate model that answers with a non-empty embedding
    suspend fun probe(): String? {
        for (model in EmbeddingClient.candidates) {
            try {
                // If this call throws, the outer catch logs the model as not available and the
                // loop moves on.
                val embedding = EmbeddingClient.embed(input.first, input.second, model, listOf("ok"), 12000)
                val vectors = embedding.vectors
                val size: Int
                try {
                    // A missing first vector counts as size 0, so an empty result skips to the
                    // next model without logging.
                    size = vectors.firstOrNull()?.size ?: 0
                    if (size > 0) {
                        Log.i("EmbeddingClient", "probeModel: " + model + " accepted (dim=" + (vectors.firstOrNull()?.size ?: 0) + ")")
                        return model
                    } else {
                        continue
                    }
                } catch (e: Exception) {
                    Log.i("EmbeddingClient", "probeModel: " + model + " not available (" + e.message + ")")
                }
            } catch (e2: Exception) {
                Log.i("EmbeddingClient", "probeModel: " + model + " not available (" + e2.message + ")")
            }
        }
        // Reached when no candidate returned a vector, which includes the case of an empty
        // candidate list.
        return null
    }
}
