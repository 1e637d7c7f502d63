/*
 * Sets up the app's Glide image pipeline. Every GlideUrl is fetched through an OkHttp client whose
 * interceptor rewrites the User-Agent header. SVG support is added by decoding InputStreams into
 * SVG objects and then transcoding those into BitmapDrawables.
 */
package ch.mitaza.android.dagger.modules

import android.content.Context
import android.graphics.drawable.BitmapDrawable

import ch.mitaza.android.util.StringUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG

import java.io.InputStream

import okhttp3.Interceptor
import okhttp3.OkHttpClient

@GlideModule
class MyGlideModule : AppGlideModule() {
    /**
     * The User-Agent string is built inside the lambda, so it is rebuilt for every request. It
     * joins the capitalized store name, a fixed version label and the system http.agent property,
     * which becomes an empty string when unset.
     */
    private fun provideUserAgentInterceptor(): Interceptor {
        return Interceptor { chain ->
            val userAgent = "${StringUtils.capitalize("myStore")} v6.8.1 ${System.getProperty("http.agent", "")}"
            val original = chain.request()
            // Removing before adding leaves exactly one User-Agent value, rather than adding a
            // second one to any header already on the request.
            val request = original.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .build()
            chain.proceed(request)
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        val builder = OkHttpClient.Builder().addInterceptor(provideUserAgentInterceptor())
        // replace swaps Glide's default GlideUrl loader, so all URL loads go through the
        // intercepted client. append puts SvgDecoder at the end of the InputStream decoders.
        // register supplies the transcoder that turns its SVG output into a BitmapDrawable.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(builder.build()))
                .register(SVG::class.java, BitmapDrawable::class.java, SvgDrawableTranscoder())
                .append(InputStream::class.java, SVG::class.java, SvgDecoder());
    }

    companion object
}
