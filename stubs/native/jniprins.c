/* Stand-in for the Windows side of the JNI library jniprins: each native method of
 * com.epson.webmanager.win32.NSUtility hands its call, with the same arguments, to the static
 * method of standin.WindowsPC named as the native one without "native", and returns its result.
 * WindowsPC keeps the Windows PC's state in plain text files. */
#include <jni.h>

#define S "Ljava/lang/String;"
#define W "Lcom/epson/webmanager/win32/"
#define F(name) Java_com_epson_webmanager_win32_NSUtility_##name

/* The stand-in's static method; NULL, with the Java exception pending, when it is missing. */
static jmethodID pc(JNIEnv *e, jclass *c, const char *name, const char *sig)
{
	*c = (*e)->FindClass(e, "standin/WindowsPC");
	return *c == NULL ? NULL : (*e)->GetStaticMethodID(e, *c, name, sig);
}

JNIEXPORT jboolean JNICALL F(nativeIsAdmin)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "isAdmin", "()Z");
	return m == NULL ? 0 : (*e)->CallStaticBooleanMethod(e, c, m);
}

JNIEXPORT jstring JNICALL F(nativeSamePrinterDriverCheck)(JNIEnv *e, jobject o, jstring p1, jstring p2)
{
	jclass c; jmethodID m = pc(e, &c, "samePrinterDriverCheck", "(" S S ")" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m, p1, p2);
}

JNIEXPORT jboolean JNICALL F(nativeSamePrinterDriverInstall)(JNIEnv *e, jobject o, jstring p1, jstring p2, jstring p3)
{
	jclass c; jmethodID m = pc(e, &c, "samePrinterDriverInstall", "(" S S S ")Z");
	return m == NULL ? 0 : (*e)->CallStaticBooleanMethod(e, c, m, p1, p2, p3);
}

JNIEXPORT jstring JNICALL F(nativeGetDriverNameFromInf)(JNIEnv *e, jobject o, jstring p1, jstring p2, jstring p3)
{
	jclass c; jmethodID m = pc(e, &c, "getDriverNameFromInf", "(" S S S ")" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m, p1, p2, p3);
}

JNIEXPORT jstring JNICALL F(nativeGetInstalledDirectPrintVersion)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "getInstalledDirectPrintVersion", "()" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT jstring JNICALL F(nativeGetAvailableDiskSpace)(JNIEnv *e, jobject o, jstring p1)
{
	jclass c; jmethodID m = pc(e, &c, "getAvailableDiskSpace", "(" S ")" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m, p1);
}

JNIEXPORT jstring JNICALL F(nativeGetTempFolderPath)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "getTempFolderPath", "()" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT jobjectArray JNICALL F(nativeEnumeratePrinters)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "enumeratePrinters", "()[" W "PrinterInfo2;");
	return m == NULL ? NULL : (jobjectArray)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT jobjectArray JNICALL F(nativeEnumeratePrinterDrivers)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "enumeratePrinterDrivers", "()[" W "DriverInfo2;");
	return m == NULL ? NULL : (jobjectArray)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT jobjectArray JNICALL F(nativeEnumeratePortMonitors)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "enumeratePortMonitors", "()[" W "MonitorInfo2;");
	return m == NULL ? NULL : (jobjectArray)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT jobjectArray JNICALL F(nativeEnumeratePorts)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "enumeratePorts", "()[" W "PortInfo1;");
	return m == NULL ? NULL : (jobjectArray)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT jlong JNICALL F(nativeExtractCABArchive)(JNIEnv *e, jobject o, jstring p1, jstring p2)
{
	jclass c; jmethodID m = pc(e, &c, "extractCABArchive", "(" S S ")J");
	return m == NULL ? 0 : (*e)->CallStaticLongMethod(e, c, m, p1, p2);
}

JNIEXPORT jlong JNICALL F(nativeInstallPrinterInf)(JNIEnv *e, jobject o, jstring p1, jstring p2, jstring p3, jstring p4, jstring p5, jboolean p6, jboolean p7)
{
	jclass c; jmethodID m = pc(e, &c, "installPrinterInf", "(" S S S S S "ZZ)J");
	return m == NULL ? 0 : (*e)->CallStaticLongMethod(e, c, m, p1, p2, p3, p4, p5, p6, p7);
}

JNIEXPORT jboolean JNICALL F(nativeKickPrinterInstallerExecutable)(JNIEnv *e, jobject o, jstring p1, jstring p2)
{
	jclass c; jmethodID m = pc(e, &c, "kickPrinterInstallerExecutable", "(" S S ")Z");
	return m == NULL ? 0 : (*e)->CallStaticBooleanMethod(e, c, m, p1, p2);
}

JNIEXPORT void JNICALL F(nativeKickEmwm2ApltUtilExecutable)(JNIEnv *e, jclass k, jstring p1, jstring p2)
{
	jclass c; jmethodID m = pc(e, &c, "kickEmwm2ApltUtilExecutable", "(" S S ")V");
	if (m != NULL) (*e)->CallStaticVoidMethod(e, c, m, p1, p2);
}

JNIEXPORT jint JNICALL F(nativeKickDP2SilentInstaller)(JNIEnv *e, jobject o, jobject p1, jstring p2, jstring p3)
{
	jclass c; jmethodID m = pc(e, &c, "kickDP2SilentInstaller", "(" W "DP2SetupExeExitCodeListener;" S S ")I");
	return m == NULL ? 0 : (*e)->CallStaticIntMethod(e, c, m, p1, p2, p3);
}

JNIEXPORT jstring JNICALL F(nativeGetFileProductVersion)(JNIEnv *e, jobject o, jstring p1, jint p2)
{
	jclass c; jmethodID m = pc(e, &c, "getFileProductVersion", "(" S "I)" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m, p1, p2);
}

JNIEXPORT jlong JNICALL F(nativeGetLastWin32Error)(JNIEnv *e, jobject o)
{
	jclass c; jmethodID m = pc(e, &c, "getLastWin32Error", "()J");
	return m == NULL ? 0 : (*e)->CallStaticLongMethod(e, c, m);
}

JNIEXPORT jstring JNICALL F(nativeGetSystemDefinedErrorString)(JNIEnv *e, jobject o, jlong p1)
{
	jclass c; jmethodID m = pc(e, &c, "getSystemDefinedErrorString", "(J)" S);
	return m == NULL ? NULL : (jstring)(*e)->CallStaticObjectMethod(e, c, m, p1);
}

JNIEXPORT jint JNICALL F(nativeDeletePrnDriver)(JNIEnv *e, jobject o, jstring p1)
{
	jclass c; jmethodID m = pc(e, &c, "deletePrnDriver", "(" S ")I");
	return m == NULL ? 0 : (*e)->CallStaticIntMethod(e, c, m, p1);
}

JNIEXPORT void JNICALL F(nativeDeleteDirectory)(JNIEnv *e, jclass k, jstring p1)
{
	jclass c; jmethodID m = pc(e, &c, "deleteDirectory", "(" S ")V");
	if (m != NULL) (*e)->CallStaticVoidMethod(e, c, m, p1);
}

JNIEXPORT jboolean JNICALL F(nativeAddPort)(JNIEnv *e, jobject o, jstring p1, jstring p2)
{
	jclass c; jmethodID m = pc(e, &c, "addPort", "(" S S ")Z");
	return m == NULL ? 0 : (*e)->CallStaticBooleanMethod(e, c, m, p1, p2);
}

JNIEXPORT jobjectArray JNICALL F(nativeEnumerateDiskRevisionInfo)(JNIEnv *e, jclass k)
{
	jclass c; jmethodID m = pc(e, &c, "enumerateDiskRevisionInfo", "()[" W "DriverStoreInfo1;");
	return m == NULL ? NULL : (jobjectArray)(*e)->CallStaticObjectMethod(e, c, m);
}

JNIEXPORT void JNICALL F(nativeSetDiskRevisionInfo)(JNIEnv *e, jclass k, jstring p1, jstring p2, jstring p3, jstring p4)
{
	jclass c; jmethodID m = pc(e, &c, "setDiskRevisionInfo", "(" S S S S ")V");
	if (m != NULL) (*e)->CallStaticVoidMethod(e, c, m, p1, p2, p3, p4);
}

JNIEXPORT void JNICALL F(nativeRemoveDiskRevisionInfo)(JNIEnv *e, jclass k, jstring p1)
{
	jclass c; jmethodID m = pc(e, &c, "removeDiskRevisionInfo", "(" S ")V");
	if (m != NULL) (*e)->CallStaticVoidMethod(e, c, m, p1);
}

JNIEXPORT jobjectArray JNICALL F(nativeGetDependentFilesList)(JNIEnv *e, jclass k, jstring p1)
{
	jclass c; jmethodID m = pc(e, &c, "getDependentFilesList", "(" S ")[" S);
	return m == NULL ? NULL : (jobjectArray)(*e)->CallStaticObjectMethod(e, c, m, p1);
}

JNIEXPORT void JNICALL F(nativeCustomizeEifFile)(JNIEnv *e, jclass k, jstring p1, jstring p2, jstring p3, jstring p4)
{
	jclass c; jmethodID m = pc(e, &c, "customizeEifFile", "(" S S S S ")V");
	if (m != NULL) (*e)->CallStaticVoidMethod(e, c, m, p1, p2, p3, p4);
}
