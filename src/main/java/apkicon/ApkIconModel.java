/*
 * Plain holder naming an icon source: an installed package name, or an APK file path that is used
 * when no name is set; toString combines both fields and serves as the Glide cache key.
 */
package apkicon;

public class ApkIconModel {
    public String packageName;
    public String packagePath;

    public String getPackageName() {
        return packageName;
    }

    public String getPackagePath() {
        return packagePath;
    }

    @Override
    public String toString() {
        return "ApkIconModel{" +
                "pkgName='" + packageName + '\'' +
                ", pkgPath='" + packagePath + '\'' +
                '}';
    }
}
