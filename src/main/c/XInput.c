/*
 * libXInput.so: the JNI side of fr.telrenex.xinput.XInput over Xlib and the X Input extension.
 * Holds the natives that main_XInput reaches. Every long handle is a native address.
 */
#include <stdint.h>
#include <stdlib.h>
#include <jni.h>
#include <X11/Xlib.h>
#include <X11/extensions/XInput.h>

#define P(name) Java_fr_telrenex_xinput_XInput_##name

/* Pairs an event class (to select) with the event type it delivers. */
typedef struct {
	XEventClass event_class;
	int event_type;
} EventFinder;

JNIEXPORT jlong JNICALL P(XOpenDisplay)(JNIEnv *env, jclass c, jstring s) {
	const char *name = (*env)->GetStringUTFChars(env, s, NULL);
	Display *d = XOpenDisplay(name);
	(*env)->ReleaseStringUTFChars(env, s, name);
	return (jlong) (intptr_t) d;
}

JNIEXPORT jint JNICALL P(DefaultRootWindow)(JNIEnv *env, jclass c, jlong display) {
	return (jint) DefaultRootWindow((Display *) (intptr_t) display);
}

JNIEXPORT jlongArray JNICALL P(XListInputDevices)(JNIEnv *env, jclass c, jlong display, jintArray ndevices) {
	int n = 0, i;
	XDeviceInfo *list = XListInputDevices((Display *) (intptr_t) display, &n);
	jlongArray r = (*env)->NewLongArray(env, n);
	jlong *a = (*env)->GetLongArrayElements(env, r, NULL);
	jint count = n;
	for (i = 0; i < n; i++) a[i] = (jlong) (intptr_t) &list[i];
	(*env)->ReleaseLongArrayElements(env, r, a, 0);
	(*env)->SetIntArrayRegion(env, ndevices, 0, 1, &count);
	return r;
}

JNIEXPORT jlong JNICALL P(XOpenDevice)(JNIEnv *env, jclass c, jlong display, jint id) {
	return (jlong) (intptr_t) XOpenDevice((Display *) (intptr_t) display, (XID) id);
}

JNIEXPORT jlong JNICALL P(MyDeviceMotionNotify)(JNIEnv *env, jclass c, jlong device) {
	EventFinder *ef = calloc(1, sizeof(EventFinder));
	DeviceMotionNotify((XDevice *) (intptr_t) device, ef->event_type, ef->event_class);
	return (jlong) (intptr_t) ef;
}

JNIEXPORT jint JNICALL P(myXSelectExtensionEvent)(JNIEnv *env, jclass c, jlong display, jint w, jintArray event, jint count) {
	XEventClass *classes = calloc(count > 0 ? count : 1, sizeof(XEventClass));
	jint *e = (*env)->GetIntArrayElements(env, event, NULL);
	int i, r;
	for (i = 0; i < count; i++) classes[i] = (XEventClass) (unsigned int) e[i];
	(*env)->ReleaseIntArrayElements(env, event, e, JNI_ABORT);
	r = XSelectExtensionEvent((Display *) (intptr_t) display, (Window) (unsigned int) w, classes, count);
	free(classes);
	return r;
}

JNIEXPORT jlong JNICALL P(newXEvent)(JNIEnv *env, jclass c) {
	return (jlong) (intptr_t) calloc(1, sizeof(XEvent));
}

JNIEXPORT jint JNICALL P(XNextEvent)(JNIEnv *env, jclass c, jlong display, jlong event) {
	return XNextEvent((Display *) (intptr_t) display, (XEvent *) (intptr_t) event);
}

#define INFO(p) ((XDeviceInfo *) (intptr_t) (p))
#define MOTION(p) ((XDeviceMotionEvent *) (intptr_t) (p))

JNIEXPORT jint JNICALL P(get_1XDeviceInfo_1id)(JNIEnv *env, jclass c, jlong p) {
	return (jint) INFO(p)->id;
}

JNIEXPORT jstring JNICALL P(get_1XDeviceInfo_1name)(JNIEnv *env, jclass c, jlong p) {
	return (*env)->NewStringUTF(env, INFO(p)->name);
}

JNIEXPORT jint JNICALL P(get_1XDeviceInfo_1use)(JNIEnv *env, jclass c, jlong p) {
	return INFO(p)->use;
}

JNIEXPORT jlong JNICALL P(get_1EventFinder_1event_1class)(JNIEnv *env, jclass c, jlong p) {
	return (jlong) ((EventFinder *) (intptr_t) p)->event_class;
}

JNIEXPORT jint JNICALL P(get_1XEvent_1type)(JNIEnv *env, jclass c, jlong p) {
	return ((XEvent *) (intptr_t) p)->type;
}

JNIEXPORT jint JNICALL P(get_1XDeviceMotionEvent_1deviceid)(JNIEnv *env, jclass c, jlong p) {
	return (jint) MOTION(p)->deviceid;
}

JNIEXPORT jshort JNICALL P(get_1XDeviceMotionEvent_1axes_1count)(JNIEnv *env, jclass c, jlong p) {
	return MOTION(p)->axes_count;
}

JNIEXPORT jshort JNICALL P(get_1XDeviceMotionEvent_1first_1axis)(JNIEnv *env, jclass c, jlong p) {
	return MOTION(p)->first_axis;
}

JNIEXPORT jintArray JNICALL P(get_1XDeviceMotionEvent_1axis_1data)(JNIEnv *env, jclass c, jlong p) {
	jintArray r = (*env)->NewIntArray(env, 6);
	(*env)->SetIntArrayRegion(env, r, 0, 6, (jint *) MOTION(p)->axis_data);
	return r;
}
