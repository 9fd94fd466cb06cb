/*
 * Builds a request URL from the request type, host and sub-host.
 */
package cn.garrero.android.net.core;

/**
 * @description 提供url的能力
 */
public interface IUrlProvider {

    String getUrl(RequestType type, String host, String subHost);
}
