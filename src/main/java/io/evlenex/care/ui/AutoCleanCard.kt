/*
 * Shows a locked tool row, with English and Korean text, that offers Automatic Cleaning as a Pro
 * feature; tapping it sends the model to the plans screen.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.composables.icons.lucide.Lock
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

@Composable internal fun ColumnScope.AutoCleanCard(model: AppModel) = ToolRow(Lucide.Lock, T("Automatic Cleaning is part of Pro", "자동 정리는 프로 기능입니다"), T("Free trial, no card", "무료 체험, 카드 불필요"), locked = true, onClick = { model.go(Screen.Plans) })
