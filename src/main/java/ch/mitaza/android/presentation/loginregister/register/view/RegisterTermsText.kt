/*
 * Shows the terms-and-conditions sentence with the terms and privacy-policy phrases underlined in
 * red and clickable. The three strings are read, and both phrases are located inside the full
 * sentence. Each found range gets a style and a "click" annotation naming its link. A remembered
 * handler maps a tapped character offset back to that annotation and calls onTermsClick or
 * onPrivacyClick.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

@Composable
fun RegisterTermsText(
    modifier: Modifier = Modifier,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val terms = stringResource(ch.mystore.android.R.string.terms)
    val privacy = stringResource(ch.mystore.android.R.string.privacy_policy)
    val fullText = stringResource(ch.mystore.android.R.string.terms_and_conditions)

    // indexOf finds only the first occurrence of each phrase. The ranges below assume both phrases
    // appear word for word inside terms_and_conditions in every locale.
    val termsStart = fullText.indexOf(terms)
    val privacyStart = fullText.indexOf(privacy)

    val annotatedString = buildAnnotatedString {
        append(fullText)

        // Shared style for both links
        val linkStyle = SpanStyle(
            color = colorResource(ch.mystore.android.R.color.mitaza_red_new),
            textDecoration = TextDecoration.Underline
        )

        // Terms
        addStyle(
            style = linkStyle,
            start = termsStart,
            end = termsStart + terms.length
        )
        // The annotation covers exactly the styled range. If terms starts at 10 with length 5, a
        // tap on any of characters 10 to 14 resolves to "terms".
        addStringAnnotation(
            tag = "click",
            annotation = "terms",
            start = termsStart,
            end = termsStart + terms.length
        )

        // Privacy
        addStyle(
            style = linkStyle,
            start = privacyStart,
            end = privacyStart + privacy.length
        )
        addStringAnnotation(
            tag = "click",
            annotation = "privacy",
            start = privacyStart,
            end = privacyStart + privacy.length
        )
    }

    // The handler is keyed on the text and both callbacks, so it is rebuilt when any of them
    // changes. Querying with start equal to end returns the annotations covering the tapped
    // offset. Taps outside both ranges find none and do nothing.
    val onTextClick = remember<(Int) -> Unit>(annotatedString, onTermsClick, onPrivacyClick) {
        { offset: Int ->
            annotatedString
                .getStringAnnotations(tag = "click", start = offset, end = offset)
                .firstOrNull()
                ?.let { annotation ->
                    when (annotation.item) {
                        "terms" -> onTermsClick()
                        "privacy" -> onPrivacyClick()
                    }
                }
        }
    }

    ClickableText(
        text = annotatedString,
        modifier = modifier,
        onClick = onTextClick,
    )
}
