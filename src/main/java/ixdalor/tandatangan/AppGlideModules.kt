package ixdalor.tandatangan

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide Options
 */
@GlideModule
class AppGlideModules : AppGlideModule() {

    /**
     * Returning false stops Glide from scanning the manifest for modules, so this annotated module
     * is the only source of options. The super result is ignored.
     */
    override fun isManifestParsingEnabled(): Boolean {
        super.isManifestParsingEnabled()
        return false
    }


    /**
     * Both caches replace Glide's defaults. The disk cache sits in the app's internal cache
     * directory, which the system may clear.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        //set cache ukuran memory cache adalah 16 Mb, size sesuai kebutuhan
        builder.setMemoryCache(LruResourceCache((16 * 1024 * 1024).toLong()))
        //set cache cache ukuran cache disk adalah 32 MB, size sesuai kebutuhan
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, (32 * 1024 * 1024).toLong()))
    }

}
