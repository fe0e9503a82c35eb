package toolbar

import com.banking.home.controllers.HomePageController
import toolbardata.ToolbarHandler

/** Loads the home screen's toolbar through its handler. */
class ToolbarPresenter(val controller: HomePageController) {
    private var handler: ToolbarHandler? = null

    fun attachHandler(handler: ToolbarHandler) {
        this.handler = handler
    }

    fun loadToolbar() {
        handler?.load()
    }
}
