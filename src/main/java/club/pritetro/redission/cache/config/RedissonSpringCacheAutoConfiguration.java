/*
 * Sets up Spring caching backed by Redisson whenever the property redission.cache.enabled is
 * missing or true. The customizer sets the Redisson client codec from the bound properties,
 * Jackson JSON by default and Java serialization otherwise. The cache manager builds a
 * RedissonSpringCacheManager from the injected RedissonClient and the per-cache settings map.
 */
package club.pritetro.redission.cache.config;

import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.codec.SerializationCodec;
import org.redisson.spring.cache.RedissonSpringCacheManager;
import org.redisson.spring.starter.RedissonAutoConfigurationCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${redission.cache.enabled:true}")
@EnableConfigurationProperties(RedissonSpringCacheConfigurationProperties.class)
public class RedissonSpringCacheAutoConfiguration {

	/**
	 * Picks the Redisson codec from the configured serialization mode.
	 */
	@Bean
	public RedissonAutoConfigurationCustomizer customizer(RedissonSpringCacheConfigurationProperties config) {
		// Any mode other than JSON, so BINARY today, falls through to SerializationCodec.
		return configuration -> configuration.setCodec(
				config.getSerializationMode() == RedissonSpringCacheConfigurationProperties.SerializationMode.JSON
						? new JsonJacksonCodec()
						: new SerializationCodec());
	}

	@Bean
	public CacheManager cacheManager(RedissonClient redissonClient,
			RedissonSpringCacheConfigurationProperties config) {
		// Each key of the config map names a cache, and its value is that cache's settings.
		return new RedissonSpringCacheManager(redissonClient, config.getConfig());
	}

}
