/*
 * Turns a decoded SVG into a BitmapDrawable for Glide. The SVG is rendered to a Picture, and that
 * Picture is drawn onto a new ARGB_8888 bitmap of its own intrinsic size. The bitmap is then
 * wrapped with the application-wide Resources.
 */
package ch.mitaza.android.dagger.modules

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable

import ch.mitaza.android.MyAppBase

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgDrawableTranscoder : ResourceTranscoder<SVG, BitmapDrawable> {
    private fun picture2Bitmap(picture: Picture): Bitmap {
        val pictureDrawable = PictureDrawable(picture)
        // The bitmap takes the picture's intrinsic size. For example, a 200 by 100 picture gives a
        // 200x100 bitmap at 4 bytes per pixel, which is 80,000 bytes. Bitmap.createBitmap throws
        // if either size is zero or less.
        val bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawPicture(pictureDrawable.getPicture())
        return bitmap
    }

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<BitmapDrawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()
        val bitmap = picture2Bitmap(picture)
        // The options argument is ignored. The drawable's density comes from the Resources of the
        // MyAppBase instance, not from the requesting view.
        return SimpleResource(BitmapDrawable(MyAppBase.getInstance().resources, bitmap))
    }

}
