/*
 * Binds settings under the redission.cache prefix, and Lombok generates the getters that the
 * auto-configuration reads.
 */
package club.pritetro.redission.cache.config;

import java.util.HashMap;
import java.util.Map;

import org.redisson.spring.cache.CacheConfig;
import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

@Data
@ConfigurationProperties("redission.cache")
public class RedissonSpringCacheConfigurationProperties {

	boolean enabled = true;

	/**
	 * Keyed by cache name, and empty unless it is configured.
	 */
	Map<String, CacheConfig> config = new HashMap<>();

	SerializationMode serializationMode = SerializationMode.JSON;

	public static enum SerializationMode {
		BINARY, JSON
	}
}
