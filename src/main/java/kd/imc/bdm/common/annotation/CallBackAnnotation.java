package kd.imc.bdm.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.imc.bdm.common.constant.CallBackEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 *  ap和ar调用回写的时候 根据类型和标识 去做不同的回写处理 不一定是调用bot调用回写的时候调用
 *  注解某个方法必须是单据状态发生回写的时候被调用
 */
@SdkDeprecated
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CallBackAnnotation {
    /**
     *  BILL-单据
     *  INV-发票
     */
    @SdkDeprecated
    String[] value();

    /**
     *  回写类型
     */
    @SdkDeprecated
    CallBackEnum callback() default CallBackEnum.CONFIRM;
}
