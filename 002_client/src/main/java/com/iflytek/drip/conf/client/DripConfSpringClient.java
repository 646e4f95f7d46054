/*
 * Starts the configuration center during Spring's bean-definition registry phase, before ordinary
 * beans are created, by calling DripConfManagement.load with the default config.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.common.exception.StartFailureException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.core.PriorityOrdered;

public class DripConfSpringClient implements BeanDefinitionRegistryPostProcessor, PriorityOrdered {
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        try {
            DripConfManagement.load();
        } catch (Exception e) {
            e.printStackTrace();
            throw new StartFailureException("配置中心加载失败！");
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE + 1 is near the highest precedence, so this runs ahead of most other
        // registry post-processors.
        return -2147483647;
    }
}
