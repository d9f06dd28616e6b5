/*
 * Runs bean change tracing end to end against an in-memory H2 database in Oracle mode. It creates
 * the schema, builds a Spring context from two host beans plus beantrace-context.xml, records two
 * versions of one product through BeanTraceFacade and prints the field differences between them.
 * The steps run in a fixed order: schema, then context refresh, then tracing, then compare.
 */
package com.callaria.module.examples;

import java.util.List;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.bean.VersionDifference;
import com.callaria.module.beantrace.logic.BeanTraceFacade;
import com.callaria.module.beantrace.logic.BeanTraceFacadeMgr;
import com.callaria.module.examples.beantrace.Product;
import com.callaria.module.examples.beantrace.ProductSupport;

/**
 * 变更跟踪示例：宿主应用的上下文（H2 Oracle模式的dataSource及ProductSupport）加上模块的beantrace-context.xml，
 * 记录同一产品的两个版本，比较并打印差异。
 */
public class BeanTraceExample {

	public static void main(String[] args) {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the tables
		// created next are still there for the context's later connections.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:beantrace;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		new ResourceDatabasePopulator(new ClassPathResource("beantrace-schema.sql")).execute(dataSource);

		GenericApplicationContext context = new GenericApplicationContext();
		// The supplier hands back the data source already built and populated above, so the beans
		// from the XML file share that database.
		context.registerBean("dataSource", DriverManagerDataSource.class, () -> dataSource);
		context.registerBean("productSupport", ProductSupport.class);
		new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:beantrace-context.xml");
		context.refresh();

		BeanTraceFacade facade = BeanTraceFacadeMgr.getInstance().getBeanTraceFacade();
		Information4Trace info = new Information4Trace();
		info.setRecorderId("u1");
		info.setRecorderName("张三");
		info.setOperType(BeanTraceFacade.OPERTYPE_MODIFY);
		Product product = new Product("p1", "笔记本电脑", 5999);
		TracedResult v1 = facade.applyTracedResult(product, info);
		// The same product object and trace info are applied again after changing the name and the
		// price (5999 to 4999), which gives the second version.
		product.setName("轻薄笔记本电脑");
		product.setPrice(4999);
		TracedResult v2 = facade.applyTracedResult(product, info);

		System.out.println("比较 " + v1.getVersion() + " 与 " + v2.getVersion() + "：");
		// compare takes the two version ids; its first element is cast to VersionDifference, and
		// each item in that difference is cast to VerDifItem.
		List<?> differences = ((VersionDifference) facade.compare(v1.getId(), v2.getId()).get(0)).getDifferences();
		for (Object difference : differences) {
			VersionDifference.VerDifItem item = (VersionDifference.VerDifItem) difference;
			System.out.println(item.getLabel() + ": " + item.getOldValue() + " -> " + item.getNewValue());
		}
		context.close();
	}
}
