// Stand-in for the data binding runtime (androidx.databinding), which no registry serves: the
// app's mapper that the data binding compiler would generate.
package androidx.databinding;

/**
 * The app's mapper: the app module's mapper, which lists the other modules' mappers. Each is
 * added by name, so a module's layouts bind as soon as its mapper is in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("com.qihoo.huabao.DataBinderMapperImpl");
        addMapper("com.qihoo.common.DataBinderMapperImpl");
        addMapper("com.qihoo.huabao.home.DataBinderMapperImpl");
        addMapper("com.qihoo.huabao.wallpaper.DataBinderMapperImpl");
    }
}
