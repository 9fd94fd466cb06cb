/*
 * Declares an empty interface with no methods, constants or default behavior.
 */
package cn.garrero.android.net;

public interface INetService {

}
