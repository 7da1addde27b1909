/*
 * Registers BackEq with React Native: createNativeModules builds one BackEqModule on the given
 * context, and createViewManagers returns an empty list because the package has no views.
 */
package com.miveren.BACKmobile

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/// Отдаёт React Native модуль BackEq; своих view нет.
class BackEqPackage : ReactPackage {
    override fun createNativeModules(ctx: ReactApplicationContext): List<NativeModule> =
        listOf(BackEqModule(ctx))

    override fun createViewManagers(ctx: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
