/*
 * Defines a closed set of screen values: most are argument-free singletons, while Cleaned, Files
 * and Optimizer carry data. Because the interface is sealed, a when over Screen can be exhaustive,
 * so adding a case makes every such when handle it.
 */
package io.evlenex.care

import io.evlenex.care.core.Category

sealed interface Screen {
    data object Welcome : Screen

    data object Permissions : Screen

    data object FirstDash : Screen

    data object Main : Screen

    data object Settings : Screen

    data object About : Screen

    data object Plans : Screen

    data object License : Screen

    data object Scanning : Screen

    data object Results : Screen

    data class Cleaned(val bytes: Long, val count: Int) : Screen

    /**
     * category may be null, so a Files value can exist without any Category.
     */
    data class Files(val category: Category?, val title: String, val filter: String) : Screen

    data object RoomCheck : Screen

    data object Story : Screen

    data object Themes : Screen

    data object Tips : Screen

    data object Wizard : Screen

    data object Duplicates : Screen

    data object Apps : Screen

    /**
     * One type covers both variants, told apart only by the video flag.
     */
    data class Optimizer(val video: Boolean) : Screen

    data object AutoClean : Screen

    data object SystemInfo : Screen

    data object Security : Screen

    data object Cloud : Screen

    data object Offers : Screen
}
