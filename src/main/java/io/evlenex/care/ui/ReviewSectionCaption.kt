/*
 * Section header whose text and color follow the review flag: the files-to-review caption in
 * C.text2 when set, otherwise the unneeded-files caption in C.success.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ReviewSectionCaption(private val review: Boolean) {
      @Composable
  operator fun invoke(
        scope: LazyItemScope
  ) {
        SectionCaps(if (review) T("Files to review", "검토할 파일") else T("Unneeded files", "불필요한 파일"),
            if (review) C.text2 else C.success)
      }
    }
