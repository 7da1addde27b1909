package com.miveren.BACKmobile

import android.media.audiofx.Equalizer
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

/// Эквалайзер поверх чужого плеера: ОС сама считает полосы в миллибелах,
/// мы лишь передаём значения дальше.
///
/// Id аудиосессии плеера добываем рефлексией в рантайме и вешаемся на него.
/// Пока звук не пошёл, сессии нет.
class BackEqModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

    private var eq: Equalizer? = null
    /**
     * -1 means no equalizer is open.
     */
    private var sessionId: Int = -1
    private var reason: String = "ещё не пробовали"

    override fun getName(): String = "BackEq"

    private fun readField(target: Any, name: String): Any? {
        var c: Class<*>? = target.javaClass
        // getDeclaredField sees only the class's own fields, so superclasses are tried in turn.
        // Any error other than a missing field ends the search with null.
        while (c != null) {
            try {
                val f = c.getDeclaredField(name)
                f.isAccessible = true
                return f.get(target)
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            } catch (t: Throwable) {
                return null
            }
        }
        return null
    }

    /// Ищем в иерархии объект, чей тип умеет getAudioSessionId().
    /// depth ограничен — защита от бесконечной ссылочной цепи вверх-вниз.
    private fun findSessionHolder(root: Any?, depth: Int): Any? {
        if (root == null || depth < 0) return null
        // сам корень может уметь сессию
        try {
            // getMethod also finds inherited public methods, so a subclass of a session owner
            // matches too.
            root.javaClass.getMethod("getAudioSessionId")
            return root
        } catch (e: NoSuchMethodException) {}

        var c: Class<*>? = root.javaClass
        while (c != null) {
            for (f in c.declaredFields) {
                try {
                    f.isAccessible = true
                    val v = f.get(root) ?: continue
                    // лезем только в объекты плеера и ExoPlayer/media3
                    val cn = v.javaClass.name
                    // Only player, ExoPlayer and media3 objects are followed. This keeps the walk
                    // out of unrelated framework objects.
                    if (!cn.startsWith("com.doublesymmetry")
                        && !cn.startsWith("com.google.android.exoplayer2")
                        && !cn.startsWith("androidx.media3")
                    ) continue
                    // Each level spends one unit of depth. From resolveSession that allows five
                    // nested fields below the player.
                    val hit = findSessionHolder(v, depth - 1)
                    if (hit != null) return hit
                } catch (t: Throwable) {
                    // недоступное поле — пропускаем, идём дальше
                }
            }
            c = c.superclass
        }
        return null
    }

    /// Цепь от нативного модуля:
    ///   *MusicModule -> поле musicService -> поле player ->
    ///   рекурсивный поиск объекта с getAudioSessionId().
    private fun resolveSession(): Int {
        return try {
            val catalyst = ctx.catalystInstance ?: run {
                reason = "нет моста к нативной части"; return -1
            }
            val moduleObj = catalyst.nativeModules.firstOrNull {
                it.javaClass.name.endsWith("MusicModule")
            } ?: run { reason = "модуль плеера не найден"; return -1 }

            // сервис плеера из поля musicService
            val service = readField(moduleObj, "musicService")
                ?: run { reason = "сервис плеера ещё не создан"; return -1 }

            // плеер из поля player сервиса
            val player = readField(service, "player")
                ?: run { reason = "плеер внутри сервиса не найден"; return -1 }

            // рекурсивно ищем любой объект, умеющий getAudioSessionId()
            val holder = findSessionHolder(player, 5)
                ?: run { reason = "звуковая сессия не найдена (${player.javaClass.simpleName})"; return -1 }

            val id = holder.javaClass.getMethod("getAudioSessionId").invoke(holder) as? Int
            // An id of 0, a negative id or a non-Int result all count as having no session.
            if (id != null && id > 0) id else { reason = "сессия пустая — звук ещё не пошёл"; -1 }
        } catch (t: Throwable) {
            reason = "сбой поиска: ${t.message ?: t.javaClass.simpleName}"
            -1
        }
    }

    private fun describe(e: Equalizer): WritableMap {
        val map = Arguments.createMap()
        val range = e.bandLevelRange // [min, max] в миллибелах
        map.putInt("minMb", range[0].toInt())
        map.putInt("maxMb", range[1].toInt())
        map.putInt("sessionId", sessionId)
        map.putBoolean("enabled", e.enabled)

        val bands = Arguments.createArray()
        for (i in 0 until e.numberOfBands) {
            val b = Arguments.createMap()
            b.putInt("index", i)
            // частота центра в миллигерцах -> Гц
            b.putInt("hz", e.getCenterFreq(i.toShort()) / 1000)
            b.putInt("levelMb", e.getBandLevel(i.toShort()).toInt())
            bands.pushMap(b)
        }
        map.putArray("bands", bands)
        return map
    }

    private fun open(id: Int): Boolean {
        return try {
            // старый освобождаем перед созданием нового
            eq?.release()
            sessionId = id
            // The first argument is the effect priority. The equalizer is switched on as soon as
            // it is created.
            eq = Equalizer(1000, id).apply { enabled = true }
            true
        } catch (t: Throwable) {
            // On failure both fields are reset, so a later prepare never reuses a half-opened
            // state.
            reason = "система не дала эквалайзер: ${t.message ?: t.javaClass.simpleName}"
            eq = null
            sessionId = -1
            false
        }
    }

    @ReactMethod
    fun prepare(promise: Promise) {
        try {
            val id = resolveSession()
            val ok = when {
                // уже на нужной сессии — ничего не трогаем, не пересоздаём
                // A failed lookup keeps the open equalizer and its band levels.
                eq != null && (id <= 0 || sessionId == id) -> true
                // A new session id replaces the current equalizer.
                id > 0 -> open(id)
                // сессии плеера нет — открываемся на сессии 0
                else -> open(0)
            }
            val e = eq
            if (!ok || e == null) { promise.resolve(null); return }
            // reason is cleared only after a successful open.
            reason = ""
            promise.resolve(describe(e))
        } catch (t: Throwable) {
            // любой сбой отдаём как null, причину — в reason
            reason = "сбой открытия: ${t.message ?: t.javaClass.simpleName}"
            promise.resolve(null)
        }
    }

    /// Почему последняя попытка не сработала.
    @ReactMethod
    fun lastReason(promise: Promise) {
        promise.resolve(reason)
    }

    /// index — номер полосы эквалайзера, millibel — уровень в миллибелах.
    @ReactMethod
    fun setBand(index: Int, millibel: Int, promise: Promise) {
        try {
            // millibel.toShort() keeps only the low 16 bits, so 40000 arrives as -25536. index is
            // truncated the same way. With no equalizer open, nothing is set and true is still
            // returned.
            eq?.setBandLevel(index.toShort(), millibel.toShort())
            promise.resolve(true)
        } catch (t: Throwable) {
            promise.reject("EQ_BAND", t.message ?: "полоса не выставилась")
        }
    }

    @ReactMethod
    fun setEnabled(on: Boolean, promise: Promise) {
        try {
            eq?.enabled = on
            promise.resolve(true)
        } catch (t: Throwable) {
            promise.reject("EQ_ENABLE", t.message ?: "не переключилось")
        }
    }

    @ReactMethod
    fun release(promise: Promise) {
        // Errors from release are ignored. The state is still reset, so the next prepare opens a
        // fresh equalizer.
        try { eq?.release() } catch (t: Throwable) {}
        eq = null
        sessionId = -1
        promise.resolve(true)
    }

    // React calls this when the context is torn down, release() or not.
    override fun invalidate() {
        try { eq?.release() } catch (t: Throwable) {}
        eq = null
        sessionId = -1
    }
}
