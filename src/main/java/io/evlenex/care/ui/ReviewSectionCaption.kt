package io.evlenex.care.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class ReviewSectionCaption(private val review: Boolean) : Function3<LazyItemScope, Composer, Int, Unit> {
      override operator fun invoke(
        it: LazyItemScope,
        composer: Composer,
        `$changed`: Int
      ) {
        // When review is set, the caption reads files to review in text2. Otherwise it reads
        // unneeded files in success.
        SectionCaps(if (review) T("Files to review", "검토할 파일") else T("Unneeded files", "불필요한 파일"),
            if (review) C.text2 else C.success)
      }
    }
