package kd.imc.bdm.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * bean 字段与 DynamicObject 属性的映射
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanFieldAnnotation {
    /**
     * DynamicObject 的属性名、分录名或子实体名
     */
    String dynamicFiled();

    /**
     * List 字段的元素类型或子实体 bean 的类型
     */
    Class<?> classType() default Object.class;
}
