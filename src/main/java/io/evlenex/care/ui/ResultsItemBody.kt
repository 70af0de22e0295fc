/*
 * Draws the results row at a given index by handing the app model and the item to FileRow; the
 * index must be within items.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.evlenex.care.AppModel
import io.evlenex.care.core.Item

class ResultsItemBody(private val items: List<Item>, private val model: AppModel) {
            @Composable
  operator fun invoke(
              scope: LazyItemScope,
              index: Int
  ) {
              
              FileRow(model, items[index])
            }
          }
