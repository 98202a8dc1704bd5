/*
 * Stand-in for the native trace library "aipposjutil" (a test stand-in, not the real library).
 * It answers com.ibm.jutil.tracing.AipTracerUtil.isTracerOn(name) from the environment variable
 * AIP_TRACERS_ON: a tracer is on when its name (e.g. TRC_JAVAPOS_POS_PRINTER) is listed there,
 * names separated by commas or spaces; "ALL" turns every tracer on.
 *
 * Build (writes stubs/libaipposjutil.so):
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o stubs/libaipposjutil.so stubs/aipposjutil.c
 * Use: AIP_TRACERS_ON=TRC_JAVAPOS_POS_PRINTER java -Djava.library.path=stubs ...
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int listed(const char *list, const char *name)
{
	size_t len = strlen(name);
	const char *p = list;
	while (*p) {
		size_t n = strcspn(p, ", ");
		if ((n == len && strncmp(p, name, len) == 0) || (n == 3 && strncmp(p, "ALL", 3) == 0))
			return 1;
		p += n;
		p += strspn(p, ", ");
	}
	return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_ibm_jutil_tracing_AipTracerUtil_isTracerOn(JNIEnv *env, jclass cls, jstring jname)
{
	const char *list = getenv("AIP_TRACERS_ON");
	const char *name;
	jboolean on;
	if (list == NULL || jname == NULL)
		return JNI_FALSE;
	name = (*env)->GetStringUTFChars(env, jname, NULL);
	if (name == NULL)
		return JNI_FALSE;
	on = listed(list, name) ? JNI_TRUE : JNI_FALSE;
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return on;
}
