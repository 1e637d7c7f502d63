/*
 * Binds one footer row of a paged list to a load state: a progress bar while loading, and an error
 * message with a retry button on error. For HTTP 4xx failures it tries to read a message from the
 * JSON error body and falls back to a generic string. Body texts are cached in a map shared by all
 * holders.
 */
package ch.mitaza.android.presentation.customviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

import ch.mitaza.android.networking.models.GenericResponseNM
import ch.mystore.android.R

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

import retrofit2.HttpException

import java.util.WeakHashMap

@Instrumented
class NetworkStateItemViewHolder(
    parent: ViewGroup,
    private val retryCallback: () -> Unit
): RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.paging_loading_error, parent, false)
) {
    private val resources = parent.resources
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    private val tvErrorMessage: TextView = itemView.findViewById(R.id.tv_error_message)
    private val btnRetry: Button = itemView.findViewById<Button>(R.id.btn_retry).apply {
        setOnClickListener {
            retryCallback()
        }
    }

    fun bindTo(loadState: LoadState) {
        val hasError = loadState is LoadState.Error

        val errorMessage = if (hasError) {
            val error = loadState.error

            // Integer division groups status codes by their first digit, so 404 / 100 gives 4 and
            // takes this branch, while 500 / 100 gives 5 and gets the generic message.
            if (error is HttpException && error.code() / 100 == 4) { // 1st should check if http exception, 2nd if 4xx error
                val gson = Gson()
                // A response body can be read only once, so the text is kept per exception and
                // rebinding the same error reuses it.
                val errorBody = errorBodies.getOrPut(error) { error.response()?.errorBody()?.string() }
                val errorModel = try {
                    GsonInstrumentation.fromJson(gson, errorBody, GenericResponseNM::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                errorModel?.message ?: resources.getString(R.string.generic_error_message)
            } else
                resources.getString(R.string.generic_error_message)
        } else null

        progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        tvErrorMessage.visibility = if (hasError) View.VISIBLE else View.GONE
        tvErrorMessage.text = errorMessage
        btnRetry.visibility = if (hasError) View.VISIBLE else View.GONE
    }

    private companion object {
        /**
         * Weak keys let an entry go once its exception is no longer referenced elsewhere.
         */
        private val errorBodies = WeakHashMap<Throwable, String?>()
    }
}
