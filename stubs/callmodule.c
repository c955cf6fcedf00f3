/*
 * STAND-IN for the native call engine (libcallmodule.so), which is not rebuilt here.
 *
 * The JNI functions of vulture.module.call.sdk.CallSdkJni and vulture.module.call.nativemedia:
 * - java2sdk("prepareCall") answers {"callIndex":N}, N counting up from 1;
 * - java2sdk("notifyCallMsgReceived", {"message":"NAME JSON"}) calls CallSdkJni.sdk2java(NAME, JSON):
 *   this is how the far side drives the engine's notifications;
 * - java2sdk("getStatistics") and java2sdk("getStatisticsInfo") answer JSON computed from the data
 *   sources it holds;
 * - any other request NAME with params P goes out as signaling,
 *   sdk2java("onCallMsgSendRequest", {"message":"NAME P"}), and answers "";
 * - the data functions keep the latest buffer of each source id and count them: getAudioData copies
 *   that source's latest bytes, mixAudioBuffer adds 16-bit samples with clipping, takePictureBySourceId
 *   answers the latest frame of that source; the renderer and OpenSL ES calls answer true (draw: whether
 *   the source has a frame).
 * The Java callers of the audio functions pass (buffer, length, sample rate, ...) where the declarations
 * say (buffer, offset, length, ...): this stand-in reads them as the callers pass them.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum kind { VIDEO, AUDIO, LOOPBACK };

struct source {
    char *id;
    enum kind kind;
    unsigned char *data;
    int length;
    int width;
    int height;
    int rate;
    long count;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct source *sources;
static int source_count;
static int call_index;

/* ---- text ---- */

struct text {
    char *chars;
    size_t length;
    size_t size;
};

static void append(struct text *text, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int needed = vsnprintf(NULL, 0, format, args);
    va_end(args);
    if (text->length + needed + 1 > text->size) {
        text->size = (text->length + needed + 1) * 2;
        text->chars = realloc(text->chars, text->size);
    }
    va_start(args, format);
    vsnprintf(text->chars + text->length, needed + 1, format, args);
    va_end(args);
    text->length += needed;
}

/* a JSON string literal of value */
static void append_quoted(struct text *text, const char *value) {
    append(text, "\"");
    for (const unsigned char *c = (const unsigned char *) value; *c; c++) {
        if (*c == '"' || *c == '\\') {
            append(text, "\\%c", *c);
        } else if (*c < 0x20) {
            append(text, "\\u%04x", *c);
        } else {
            append(text, "%c", *c);
        }
    }
    append(text, "\"");
}

static void append_utf8(struct text *text, unsigned code) {
    if (code < 0x80) {
        append(text, "%c", code);
    } else if (code < 0x800) {
        append(text, "%c%c", 0xC0 | (code >> 6), 0x80 | (code & 0x3F));
    } else {
        append(text, "%c%c%c", 0xE0 | (code >> 12), 0x80 | ((code >> 6) & 0x3F), 0x80 | (code & 0x3F));
    }
}

/* the value of the JSON string member "name" of json, unescaped; NULL where there is none */
static char *string_member(const char *json, const char *name) {
    char key[64];
    snprintf(key, sizeof key, "\"%s\"", name);
    const char *c = json ? strstr(json, key) : NULL;
    if (!c) {
        return NULL;
    }
    c = strchr(c + strlen(key), '"');
    if (!c) {
        return NULL;
    }
    struct text value = {0};
    append(&value, "");
    for (c++; *c && *c != '"'; c++) {
        if (*c != '\\') {
            append(&value, "%c", *c);
            continue;
        }
        c++;
        switch (*c) {
        case 'n': append(&value, "\n"); break;
        case 't': append(&value, "\t"); break;
        case 'r': append(&value, "\r"); break;
        case 'b': append(&value, "\b"); break;
        case 'f': append(&value, "\f"); break;
        case 'u': {
            unsigned code = 0;
            if (sscanf(c + 1, "%4x", &code) == 1) {
                append_utf8(&value, code);
                c += 4;
            }
            break;
        }
        case '\0': c--; break;
        default: append(&value, "%c", *c); break;
        }
    }
    return value.chars;
}

static const char *base64_alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void append_base64(struct text *text, const char *data) {
    size_t length = strlen(data);
    for (size_t i = 0; i < length; i += 3) {
        unsigned bits = (unsigned char) data[i] << 16;
        bits |= i + 1 < length ? (unsigned char) data[i + 1] << 8 : 0;
        bits |= i + 2 < length ? (unsigned char) data[i + 2] : 0;
        append(text, "%c%c%c%c", base64_alphabet[(bits >> 18) & 0x3F], base64_alphabet[(bits >> 12) & 0x3F],
               i + 1 < length ? base64_alphabet[(bits >> 6) & 0x3F] : '=',
               i + 2 < length ? base64_alphabet[bits & 0x3F] : '=');
    }
}

/* ---- data sources ---- */

/* the source of that id and kind; a new one where create is set; call with the lock held */
static struct source *find_source(const char *id, enum kind kind, int create) {
    for (int i = 0; i < source_count; i++) {
        if (sources[i].kind == kind && strcmp(sources[i].id, id) == 0) {
            return &sources[i];
        }
    }
    if (!create) {
        return NULL;
    }
    sources = realloc(sources, sizeof *sources * (source_count + 1));
    struct source *source = &sources[source_count++];
    memset(source, 0, sizeof *source);
    source->id = strdup(id);
    source->kind = kind;
    return source;
}

static jboolean keep(JNIEnv *env, jstring id, enum kind kind, jbyteArray buffer, jint offset, jint length,
                     jint width, jint height, jint rate) {
    if (!id || !buffer) {
        return JNI_FALSE;
    }
    jint size = (*env)->GetArrayLength(env, buffer);
    if (offset < 0 || length < 0 || offset > size) {
        return JNI_FALSE;
    }
    if (length > size - offset) {
        length = size - offset;
    }
    const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
    pthread_mutex_lock(&lock);
    struct source *source = find_source(chars, kind, 1);
    source->data = realloc(source->data, length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, buffer, offset, length, (jbyte *) source->data);
    source->length = length;
    source->width = width;
    source->height = height;
    source->rate = rate;
    source->count++;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, id, chars);
    return JNI_TRUE;
}

/* ---- statistics ---- */

static char *statistics(void) {
    struct text layout = {0};
    struct text result = {0};
    int video = 0;
    int audio = 0;
    append(&layout, "[");
    pthread_mutex_lock(&lock);
    for (int i = 0; i < source_count; i++) {
        if (sources[i].kind == VIDEO) {
            append(&layout, video++ ? "," : "");
            append(&layout, "{\"sourceId\":");
            append_quoted(&layout, sources[i].id);
            append(&layout, ",\"frames\":%ld,\"width\":%d,\"height\":%d}", sources[i].count, sources[i].width,
                   sources[i].height);
        } else if (sources[i].kind == AUDIO) {
            audio++;
        }
    }
    pthread_mutex_unlock(&lock);
    append(&layout, "]");
    append(&result, "{\"videoSources\":%d,\"audioSources\":%d,\"layoutStatistics\":\"", video, audio);
    append_base64(&result, layout.chars);
    append(&result, "\"}");
    free(layout.chars);
    return result.chars;
}

static char *statistics_info(void) {
    struct text video = {0};
    struct text audio = {0};
    struct text result = {0};
    append(&video, "");
    append(&audio, "");
    pthread_mutex_lock(&lock);
    for (int i = 0; i < source_count; i++) {
        struct source *source = &sources[i];
        if (source->kind == VIDEO) {
            append(&video, video.length ? ",{\"sourceId\":" : "{\"sourceId\":");
            append_quoted(&video, source->id);
            append(&video, ",\"frames\":%ld,\"resolution\":\"%dx%d\"}", source->count, source->width, source->height);
        } else if (source->kind == AUDIO) {
            append(&audio, audio.length ? ",{\"sourceId\":" : "{\"sourceId\":");
            append_quoted(&audio, source->id);
            append(&audio, ",\"frames\":%ld,\"sampleRate\":%d}", source->count, source->rate);
        }
    }
    int count = source_count;
    pthread_mutex_unlock(&lock);
    append(&result, "{\"people\":{\"videoTxInfo\":[%s],\"audioTxInfo\":[%s]},\"content\":{},"
                    "\"networkInfo\":{\"sources\":%d}}", video.chars, audio.chars, count);
    free(video.chars);
    free(audio.chars);
    return result.chars;
}

/* ---- vulture.module.call.sdk.CallSdkJni ---- */

static void sdk2java(JNIEnv *env, jclass jni, const char *name, const char *json) {
    jmethodID method = (*env)->GetStaticMethodID(env, jni, "sdk2java",
                                                 "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring jname = (*env)->NewStringUTF(env, name);
    jstring jjson = (*env)->NewStringUTF(env, json);
    jobject answer = (*env)->CallStaticObjectMethod(env, jni, method, jname, jjson);
    if (answer) {
        (*env)->DeleteLocalRef(env, answer);
    }
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, jjson);
}

JNIEXPORT jstring JNICALL Java_vulture_module_call_sdk_CallSdkJni_java2sdk(JNIEnv *env, jclass jni, jstring req,
                                                                           jstring param) {
    const char *name = req ? (*env)->GetStringUTFChars(env, req, NULL) : "";
    const char *params = param ? (*env)->GetStringUTFChars(env, param, NULL) : NULL;
    struct text answer = {0};
    append(&answer, "");

    if (strcmp(name, "prepareCall") == 0) {
        pthread_mutex_lock(&lock);
        int index = ++call_index;
        pthread_mutex_unlock(&lock);
        append(&answer, "{\"callIndex\":%d}", index);
    } else if (strcmp(name, "notifyCallMsgReceived") == 0) {
        char *message = string_member(params, "message");
        if (message) {
            char *space = strchr(message, ' ');
            if (space) {
                *space = '\0';
            }
            sdk2java(env, jni, message, space ? space + 1 : "");
            free(message);
        }
    } else if (strcmp(name, "getStatistics") == 0) {
        free(answer.chars);
        answer.chars = statistics();
    } else if (strcmp(name, "getStatisticsInfo") == 0) {
        free(answer.chars);
        answer.chars = statistics_info();
    } else {
        struct text message = {0};
        struct text request = {0};
        append(&message, params ? "%s %s" : "%s", name, params);
        append(&request, "{\"message\":");
        append_quoted(&request, message.chars);
        append(&request, "}");
        sdk2java(env, jni, "onCallMsgSendRequest", request.chars);
        free(message.chars);
        free(request.chars);
    }

    if (req) {
        (*env)->ReleaseStringUTFChars(env, req, name);
    }
    if (param) {
        (*env)->ReleaseStringUTFChars(env, param, params);
    }
    jstring result = (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, answer.chars);
    free(answer.chars);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_vulture_module_call_sdk_CallSdkJni_takePictureBySourceId(JNIEnv *env, jclass jni,
                                                                                          jstring id) {
    if (!id) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
    jbyteArray picture = NULL;
    pthread_mutex_lock(&lock);
    struct source *source = find_source(chars, VIDEO, 0);
    if (source) {
        picture = (*env)->NewByteArray(env, source->length);
        (*env)->SetByteArrayRegion(env, picture, 0, source->length, (const jbyte *) source->data);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, id, chars);
    return picture;
}

/* ---- vulture.module.call.nativemedia.NativeDataSourceManager ---- */

JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_NativeDataSourceManager_putVideoData(
        JNIEnv *env, jclass cls, jstring id, jbyteArray buffer, jint offset, jint length, jint width, jint height,
        jboolean flip) {
    return keep(env, id, VIDEO, buffer, offset, length, width, height, 0);
}

/* called as (id, buffer, length, sampleRate, timestamp, -1) */
JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_NativeDataSourceManager_putAudioData(
        JNIEnv *env, jclass cls, jstring id, jbyteArray buffer, jint length, jint rate, jlong timestamp,
        jint unused) {
    return keep(env, id, AUDIO, buffer, 0, length, 0, 0, rate);
}

/* called as (id, buffer, length, sampleRate, timestamp) */
JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_NativeDataSourceManager_putLoopbackData(
        JNIEnv *env, jclass cls, jstring id, jbyteArray buffer, jint length, jint rate, jlong timestamp) {
    return keep(env, id, LOOPBACK, buffer, 0, length, 0, 0, rate);
}

/* called as (id, source kind, buffer, length, sampleRate) */
JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_NativeDataSourceManager_getAudioData(
        JNIEnv *env, jclass cls, jstring id, jint kind, jbyteArray buffer, jint length, jint rate) {
    if (!id || !buffer) {
        return JNI_FALSE;
    }
    jint size = (*env)->GetArrayLength(env, buffer);
    if (length > size) {
        length = size;
    }
    const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
    jboolean found = JNI_FALSE;
    pthread_mutex_lock(&lock);
    struct source *source = find_source(chars, AUDIO, 0);
    if (source && length > 0) {
        int copied = source->length < length ? source->length : length;
        (*env)->SetByteArrayRegion(env, buffer, 0, copied, (const jbyte *) source->data);
        found = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, id, chars);
    return found;
}

JNIEXPORT void JNICALL Java_vulture_module_call_nativemedia_NativeDataSourceManager_mixAudioBuffer(
        JNIEnv *env, jclass cls, jbyteArray source, jbyteArray mix, jint length) {
    jint size = (*env)->GetArrayLength(env, source);
    jint mixSize = (*env)->GetArrayLength(env, mix);
    length = length < size ? length : size;
    length = length < mixSize ? length : mixSize;
    jbyte *a = (*env)->GetByteArrayElements(env, source, NULL);
    jbyte *b = (*env)->GetByteArrayElements(env, mix, NULL);
    for (jint i = 0; i + 1 < length; i += 2) {
        int sum = (short) ((a[i] & 0xFF) | (a[i + 1] << 8)) + (short) ((b[i] & 0xFF) | (b[i + 1] << 8));
        sum = sum > 32767 ? 32767 : (sum < -32768 ? -32768 : sum);
        a[i] = (jbyte) (sum & 0xFF);
        a[i + 1] = (jbyte) ((sum >> 8) & 0xFF);
    }
    (*env)->ReleaseByteArrayElements(env, mix, b, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, source, a, 0);
}

/* ---- vulture.module.call.nativemedia: the renderer and OpenSL ES ---- */

JNIEXPORT void JNICALL Java_vulture_module_call_nativemedia_NativeOpenGLES2Renderer_jniInit(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_NativeOpenGLES2Renderer_init(JNIEnv *env,
                                                                                            jobject self) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_vulture_module_call_nativemedia_NativeOpenGLES2Renderer_uninit(JNIEnv *env,
                                                                                          jobject self) {
}

JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_NativeOpenGLES2Renderer_draw(
        JNIEnv *env, jobject self, jstring key, jboolean mirror, jint rotation, jint option) {
    if (!key) {
        return JNI_FALSE;
    }
    const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
    pthread_mutex_lock(&lock);
    struct source *source = find_source(chars, VIDEO, 0);
    jboolean drawn = source && source->length > 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, key, chars);
    return drawn;
}

#define OPENSLES(CLASS)                                                                                         \
    JNIEXPORT void JNICALL Java_vulture_module_call_nativemedia_##CLASS##_jniInit(JNIEnv *env, jclass cls) {     \
    }                                                                                                           \
    JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_##CLASS##_start(JNIEnv *env, jobject self,  \
                                                                                    jstring id) {               \
        return JNI_TRUE;                                                                                        \
    }                                                                                                           \
    JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_##CLASS##_stop(JNIEnv *env, jobject self) { \
        return JNI_TRUE;                                                                                        \
    }                                                                                                           \
    JNIEXPORT jboolean JNICALL Java_vulture_module_call_nativemedia_##CLASS##_setMute(JNIEnv *env,             \
                                                                                      jobject self,             \
                                                                                      jboolean mute) {          \
        return JNI_TRUE;                                                                                        \
    }

OPENSLES(NativeOpenSLESInput)
OPENSLES(NativeOpenSLESOutput)
