/*
 * Holds serializable update details: a required version, URL and changelog, plus optional
 * per-platform versions and URLs.
 */
package tetra.blocks.level.bio.shield

import kotlinx.serialization.Serializable

/**
 * Nullable fields default to null and may be missing from decoded input, while version, url and
 * changelog are required.
 */
@Serializable
data class UpdateMetadata(
    val version: String,
    val androidVersion: String? = null,
    val macVersion: String? = null,
    val windowsVersion: String? = null,
    val url: String,
    val androidUrl: String? = null,
    val windowsUrl: String? = null,
    val changelog: String
)
