package com.miveren.BACKmobile

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.mockito.Mockito
import org.mockito.stubbing.Answer
import org.robolectric.RuntimeEnvironment

/// React Native's part, for the example and the tests: the context, a bridge whose native modules
/// are nativeModules, Arguments backed by JavaOnlyMap/JavaOnlyArray (the real ones need JNI), and
/// BackEq taken from BackEqPackage.
class BackEqHost : AutoCloseable {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    val nativeModules = mutableListOf<NativeModule>()
    private val arguments = Mockito.mockStatic(Arguments::class.java)
    val module: BackEqModule

    init {
        arguments.`when`<WritableMap> { Arguments.createMap() }.thenAnswer { JavaOnlyMap() }
        arguments.`when`<WritableArray> { Arguments.createArray() }.thenAnswer { JavaOnlyArray() }
        val bridge = Mockito.mock(CatalystInstance::class.java, Mockito.RETURNS_DEEP_STUBS)
        Mockito.`when`(bridge.nativeModules).thenReturn(nativeModules)
        context.initializeWithInstance(bridge)
        nativeModules += BackEqPackage().createNativeModules(context)
        module = nativeModules.single { it.name == "BackEq" } as BackEqModule
    }

    /// Calls a method as JS would: what its promise resolved, or "reject CODE".
    fun call(method: (Promise) -> Unit): Any? {
        var answer: Any? = null
        method(Mockito.mock(Promise::class.java, Answer {
            answer = if (it.method.name == "resolve") it.arguments[0] else "reject ${it.arguments[0]}"
            null
        }))
        return answer
    }

    override fun close() = arguments.close()
}
