/*
 * Creates annotation handler instances, each typed by IAnnoHandler.
 */
package cn.garrero.android.net.core;

/**
 * @description 各种不同的注解处理器的工厂
 */
public interface IHandlerFactory {

    IAnnoHandler createHandler();
}
