/*
 * Defines a UI-bound event that carries a PDF file to open.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.presentation.uievents.toui.ToUiEvent
import java.io.File

data class  OpenPdfUri(val pdfFile: File) : ToUiEvent
