/*
 * Bean that builds an AnimationSet from a source string; its override only forwards to the
 * inherited createBean, so all behaviour comes from the superclass.
 */
package lorvario.animation;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.bean.impl.ResultCachingBeanFactory;

@Bean
public class AnimationFactory extends ResultCachingBeanFactory<AnimationSet, String> {

   @Override
   public AnimationSet createBean(String source) {
      return super.createBean(source);
   }

}
