// Stand-in for the Android support library's obfuscated type android.support.v4.a.b (not served by
// the registries here): the code only declares it and passes null, so it has no members.
package android.support.v4.a;

public interface b {
}
