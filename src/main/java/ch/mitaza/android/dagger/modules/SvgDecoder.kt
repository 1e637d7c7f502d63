package ch.mitaza.android.dagger.modules

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes an SVG document from a stream; SvgDrawableTranscoder then draws it into a bitmap.
 */
class SvgDecoder : ResourceDecoder<InputStream, SVG> {

    // Glide tries every decoder registered for the stream, so no sniffing is done here: a stream
    // that is not SVG fails in decode and the next decoder gets its turn.
    override fun handles(source: InputStream, options: Options): Boolean = true

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        try {
            return SimpleResource(SVG.getFromInputStream(source))
        } catch (ex: SVGParseException) {
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
}
