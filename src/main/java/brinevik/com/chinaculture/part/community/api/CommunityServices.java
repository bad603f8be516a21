/*
 * Empty interface with no methods; implementing it requires nothing.
 */
package brinevik.com.chinaculture.part.community.api;

public interface CommunityServices {
}
