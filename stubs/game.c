/*
 * Stand-in for the game's native library libgame (the C++ game and the cocos2d-x engine are not
 * rebuilt). It holds only the natives that the Java side calls: the payment channel keys, one
 * product, the pay code of a channel, and the results the game is told, which it writes to
 * Android's log under the tag "game" (never to stdout).
 */
#include <jni.h>
#include <stdio.h>

#define PURCHASE(name) Java_com_game_dy_support_purchase_DYPurchaseManager_##name
#define CHANNEL_KEY(name, key) \
	JNIEXPORT jint JNICALL PURCHASE(nativeGet##name##ChannelKey)(JNIEnv *env, jclass cls) { return key; }

CHANNEL_KEY(AlixPay, 1)
CHANNEL_KEY(MMPay, 2)
CHANNEL_KEY(MMYouXiJiDi, 3)
CHANNEL_KEY(EGame, 4)
CHANNEL_KEY(UPay, 5)
CHANNEL_KEY(OWan, 6)
CHANNEL_KEY(WeiYun, 7)
CHANNEL_KEY(GooglePay, 8)
CHANNEL_KEY(WeiMi, 9)
CHANNEL_KEY(DongYou, 10)
CHANNEL_KEY(DongYouSMS, 11)
CHANNEL_KEY(DongYouTelecom, 12)
CHANNEL_KEY(YouMi, 13)
CHANNEL_KEY(Common, 14)

static void log_info(JNIEnv *env, const char *message)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT jstring JNICALL PURCHASE(nativeGetProductName)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "hammer_pack");
}

JNIEXPORT jfloat JNICALL PURCHASE(nativeGetTotalProductPrice)(JNIEnv *env, jclass cls)
{
	return 2.0f;
}

JNIEXPORT jstring JNICALL PURCHASE(nativeChangePurchaseIdentify)(JNIEnv *env, jclass cls, jint channel)
{
	char payCode[32];
	snprintf(payCode, sizeof payCode, "TOOL%d", channel);
	return (*env)->NewStringUTF(env, payCode);
}

static void log_result(JNIEnv *env, const char *result, jstring productIdentify, jint channel, jstring error)
{
	const char *product = (*env)->GetStringUTFChars(env, productIdentify, NULL);
	const char *reason = error ? (*env)->GetStringUTFChars(env, error, NULL) : "";
	char message[512];
	snprintf(message, sizeof message, "pay %s: product %s, channel %d%s%s", result, product, channel, error ? ", " : "", reason);
	(*env)->ReleaseStringUTFChars(env, productIdentify, product);
	if (error)
		(*env)->ReleaseStringUTFChars(env, error, reason);
	log_info(env, message);
}

JNIEXPORT void JNICALL PURCHASE(nativeDidPayProductSuccess)(JNIEnv *env, jclass cls, jstring productIdentify, jint channel)
{
	log_result(env, "success", productIdentify, channel, NULL);
}

JNIEXPORT void JNICALL PURCHASE(nativeDidPayProductFail)(JNIEnv *env, jclass cls, jstring productIdentify, jint channel, jstring error)
{
	log_result(env, "fail", productIdentify, channel, error);
}

JNIEXPORT void JNICALL Java_com_game_dy_support_purchase_MMYouXiJiDiPurchaseHandle_nativeOnQuit(JNIEnv *env, jclass cls)
{
	log_info(env, "quit");
}
