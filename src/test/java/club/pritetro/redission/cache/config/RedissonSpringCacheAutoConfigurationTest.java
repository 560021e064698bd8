/*
 * Checks the Redisson cache auto-configuration by starting a Spring Boot context with
 * auto-configuration and caching on, and setting different properties in each test. Each test
 * reads the RedissonClient and CacheManager beans and checks the codec, the stored values and
 * expirations, or that Spring's own caching takes over.
 */
package club.pritetro.redission.cache.config;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.redisson.api.RedissonClient;
import org.redisson.client.codec.StringCodec;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.codec.SerializationCodec;
import org.redisson.spring.cache.RedissonSpringCacheManager;
import org.redisson.spring.starter.RedissonAutoConfigurationCustomizer;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;

class RedissonSpringCacheAutoConfigurationTest {

	@Configuration
	@EnableAutoConfiguration
	@EnableCaching
	static class App {
	}

	/**
	 * ApplicationContextRunner is immutable, so each withPropertyValues call returns a new runner
	 * and no test's properties leak into another.
	 */
	final ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(App.class);

	@Test
	void jsonByDefaultWithEachCacheTimes() {
		// The two caches swap the values 20000 and 60000 between ttl and max-idle-time, so each
		// cache has one 20000 ms limit.
		runner.withPropertyValues("redission.cache.config.ttl.ttl=20000", "redission.cache.config.ttl.max-idle-time=60000",
				"redission.cache.config.idle.ttl=60000", "redission.cache.config.idle.max-idle-time=20000").run(context -> {
			RedissonClient redisson = context.getBean(RedissonClient.class);
			assertThat(context.getBean(CacheManager.class)).isInstanceOf(RedissonSpringCacheManager.class);
			assertThat(redisson.getConfig().getCodec()).isInstanceOf(JsonJacksonCodec.class);
			for (String name : List.of("ttl", "idle")) {
				Cache cache = context.getBean(CacheManager.class).getCache(name);
				cache.put("key", "value");
				assertThat(cache.get("key").get()).isEqualTo("value");
				// Reading the same map with StringCodec shows the raw stored text, which the JSON
				// codec writes as the quoted string.
				assertThat(redisson.getMapCache(name, StringCodec.INSTANCE).readAllValues()).contains("\"value\"");
				// Both caches must report a remaining time of at most 20000 ms, the smaller of the
				// two limits set for each.
				assertThat(redisson.getMapCache(name).remainTimeToLive("key")).isPositive().isLessThanOrEqualTo(20000);
			}
		});
	}

	@Test
	void binaryModeStoresSerializedValues() {
		runner.withPropertyValues("redission.cache.serialization-mode=BINARY").run(context -> {
			assertThat(context.getBean(RedissonClient.class).getConfig().getCodec()).isInstanceOf(SerializationCodec.class);
			Cache cache = context.getBean(CacheManager.class).getCache("binary");
			cache.put("key", List.of(1, 2));
			// The list must come back equal after the Java serialization round trip.
			assertThat(cache.get("key").get()).isEqualTo(List.of(1, 2));
		});
	}

	@Test
	void disabledLeavesCachingToSpring() {
		runner.withPropertyValues("redission.cache.enabled=false").run(context -> {
			// With caching disabled there is no Redisson customizer and Spring's own cache
			// auto-configuration is active.
			assertThat(context).doesNotHaveBean(RedissonAutoConfigurationCustomizer.class).hasSingleBean(CacheAutoConfiguration.class);
			assertThat(context.getBean(CacheManager.class)).isNotInstanceOf(RedissonSpringCacheManager.class);
		});
	}
}
