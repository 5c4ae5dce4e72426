/*
 * Picks a usable image URL for an attachment reference. buildUrl passes null through, keeps
 * strings that already are direct image links, and otherwise dispatches on the type code to a
 * per-kind builder. Each builder returns null for blank input. When uuid() finds a UUID, the
 * builder makes a UUID-based CDN address; otherwise it prefixes the input with a proxied
 * Cloudinary path.
 */
package com.synevik.library.image

// Direct links to image files (optionally in markdown form) are used as they are
private val IMAGE_REGEX =
    "(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)[^\\\\\\n\\s]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[^,;\\s]*".toRegex()

/**
 * Guess preferred image url from callback.
 *
 * @param type url kind: 0 thumbnail, 1 resized, 2 file, 3 raw, 4 inline.
 * @param url is image url from callback.
 * @param originalName if [type] is inline.
 * @return guessed preferred image url.
 */
fun buildUrl(
    type: Int,
    url: String?,
    originalName: String? = null
): String? = when {
    url == null -> null
    // matches needs the whole string to fit: an optional markdown image prefix, an http or https
    // address ending in a lowercase png, jpg, jpeg, gif or svg extension, then optional characters
    // without commas, semicolons or spaces.
    url.matches(IMAGE_REGEX) -> url
    else -> when (type) {
        0 -> thumbnailUrl(url)
        1 -> resizedUrl(url)
        3 -> rawUrl(url)
        2 -> fileUrl(url)
        4 -> inlineUrl(url, originalName.orEmpty())
        else -> null
    }
}

fun thumbnailUrl(url: String): String? {
    return when {
        url.isBlank() -> null
        url.matches(IMAGE_REGEX) -> url
        else -> {
            // uuid() matches only lowercase hex, so an uppercase UUID falls through to the proxy
            // form.
            val uuid = url.uuid()
            if (uuid != null) "http://ucarecdn.com/$uuid/" +
                    "-/scale_crop/144x144/center/"
            else "https://ucr.image-proxy.example/-/scale_crop/144x144/center/" +
                    "https://res.cloudinary.com/CLOUD_NAME/$url"
        }
    }
}

fun rawUrl(url: String): String? {
    return when {
        url.isBlank() -> null
        else -> {
            val uuid = url.uuid()
            if (uuid != null) "http://ucarecdn.com/$uuid/"
            else "https://ucr.image-proxy.example/" +
                    "https://res.cloudinary.com/CLOUD_NAME/raw/upload/$url"
        }
    }
}

fun fileUrl(url: String): String? {
    return when {
        url.isBlank() -> null
        else -> {
            val uuid = url.uuid()
            if (uuid != null) "http://ucarecdn.com/$uuid/"
            else "https://ucr.image-proxy.example/" +
                    "https://res.cloudinary.com/CLOUD_NAME/$url"
        }
    }
}

fun resizedUrl(url: String): String? {
    return when {
        url.isBlank() -> null
        else -> {
            val uuid = url.uuid()
            // Only the UUID form gets the x390 resize step; the fallback is the same as fileUrl's.
            if (uuid != null) "http://ucarecdn.com/$uuid/-/resize/x390/"
            else "https://ucr.image-proxy.example/" +
                    "https://res.cloudinary.com/CLOUD_NAME/$url"
        }
    }
}

fun inlineUrl(url: String, originalName: String): String? {
    return when {
        url.isBlank() -> null
        else -> {
            val uuid = url.uuid()
            // An empty originalName, which buildUrl passes when none is given, leaves the URL
            // ending right after the inline segment's slash.
            if (uuid != null) {
                "http://ucarecdn.com/$uuid/-/inline/yes/$originalName"
            } else {
                "https://ucr.image-proxy.example/https://res.cloudinary.com/" +
                        "CLOUD_NAME/raw/upload/$url"
            }
        }
    }
}

// First UUID found in the string, if any
fun String?.uuid(): String? = this?.let {
    """([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\S*"""
        .toRegex()
        .find(it)
        ?.groups
        ?.get(1)
        ?.value
}
