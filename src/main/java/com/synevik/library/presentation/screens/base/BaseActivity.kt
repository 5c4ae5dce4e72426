package com.synevik.library.presentation.screens.base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.api.MainRepository
import com.synevik.library.core.SyneVik
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * The library's screens take what they need from the library's own Koin application. While one
 * is in front, the chat counts as shown (SyneVik.isChatVisible and isChatsListVisible).
 */
internal abstract class BaseActivity(@LayoutRes contentLayoutId: Int) : AppCompatActivity(contentLayoutId),
    KoinComponent {

    override fun getKoin(): Koin = SyneVik.koinApp.koin

    override fun onResume() {
        super.onResume()
        getKoin().get<MainRepository>().memoryRepository.setActive(true)
    }

    override fun onPause() {
        super.onPause()
        getKoin().get<MainRepository>().memoryRepository.setActive(false)
    }
}
