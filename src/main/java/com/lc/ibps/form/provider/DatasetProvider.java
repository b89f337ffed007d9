/*
 * Exposes dataset management as a Spring service: it lists data sources, reads and builds dataset
 * records, lists tables, views or third-party services, checks SQL, reads column lists, and saves,
 * deletes and categorizes datasets. Every public method builds an APIResult and runs its work
 * inside a try block. On any exception, setExceptionResult fills the result with the
 * ERROR_FORM_DATASET code instead of letting the exception escape. columnList and findColumnList
 * both delegate to queryColumnList. That method picks either the injected JdbcTemplate or a
 * per-alias one, then reads column metadata from a table, a view or the executed SQL. validate and
 * the SQL branch of queryColumnList both expand parameters, rewrite the SQL for the current tenant
 * and run it read-only.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.model.OperatorParamter;
import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.form.api.IDatasetMgrService;
import com.lc.ibps.form.api.IDatasetService;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.DatasetBuilderStrategyFactory;
import com.lc.ibps.form.data.strategy.IDatasetBuilderStrategy;
import com.lc.ibps.form.vo.DatasetVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @Title: 数据集管理
 */
@Api(tags = "数据集管理", value = "数据集管理")
@Service
public class DatasetProvider extends GenericProvider implements IDatasetService, IDatasetMgrService {

    /**
     * Backs dataset paging, key and id lookups, the alias check on save, the template-binding
     * check on delete, and the creation of the Dataset domain objects.
     */
    @Resource
    private DatasetRepository datasetRepository;
    /**
     * Resolves third-party services: buildTree loads one by key, and tableOrViewList searches them
     * by name.
     */
    @Autowired
    private IServiceService serviceService;
    /**
     * Used only by getAllDataSourceVo; the other data-source lookups go through iDataSource.
     */
    @Resource
    private IDataSource idataSource;

    /**
     * Table metadata reader for the default data source; tableOrViewList uses it when the alias
     * equals the default alias.
     */
    @Resource
    private ITableMeta tableMeta;
    @Resource
    private IDataSource iDataSource;
    /**
     * Default JdbcTemplate, replaced per call by an alias-specific template when the request
     * targets an external data source or a non-default alias.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;
    /**
     * Used only by findColumnList, to turn a template key into its dataset key.
     */
    @Resource
    private DataTemplateRepository dataTemplateRepository;

    @ApiOperation(value = "数据源查询", notes = "数据源查询")
    @Override
    public APIResult<APIPageList<DataSourceVo>> queryDataSource() {

        APIResult<APIPageList<DataSourceVo>> result = new APIResult<>();

        try {
            // All data sources are fetched in one call and the whole list is passed to
            // getAPIPageList.
            List<DataSourceVo> dataSourceList = iDataSource.getAllDataSourceVo();
            APIPageList<DataSourceVo> pageList = getAPIPageList(dataSourceList);
            result.setData(pageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "数据集列表(分页条件查询)数据", notes = "数据集列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<DatasetPo>> query(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request)
            throws Exception {

        APIResult<APIPageList<DatasetPo>> result = new APIResult<>();

        try {
            // Logs the request parameters, or an empty string when none were sent, so the log line
            // is written even without a parameter map.
            logger.info("com.lc.ibps.form.provider.DatasetProvider.query()--->params={}",
                    BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");

            QueryFilter queryFilter = getQueryFilter(request);
            List<DatasetPo> datasetPos = this.datasetRepository.query(queryFilter);
            APIPageList<DatasetPo> pageList = getAPIPageList(datasetPos);
            result.setData(pageList);

        } catch (Exception e) {

            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "根据数据集key构建树", notes = "根据数据集key构建树")
    @Override
    public APIResult<List<DatasetTreeVo>> buildTree(
            @ApiParam(name = "datasetKey", value = "数据集KEY", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey)
            throws Exception {

        APIResult<List<DatasetTreeVo>> result = new APIResult<>();

        try {
            logger.info("com.lc.ibps.form.provider.DatasetProvider.buildTree()--->datasetKey={}", datasetKey);

            // If no dataset has this key, po.getType() below throws, and the catch turns that into
            // the dataset error result.
            DatasetPo po = this.datasetRepository.getDatasetByKey(datasetKey);

            // The builder strategy is chosen by the dataset's type. setDatasetPo runs before
            // getTree so that the tree is built from this dataset.
            IDatasetBuilderStrategy datasetBuilderStrategy = DatasetBuilderStrategyFactory.get(po.getType());
            datasetBuilderStrategy.setDatasetPo(po);

            List<DatasetTreeVo> datasetTreeVos = datasetBuilderStrategy.getTree();

            // The case is ignored when matching, so "thirdparty" and "ThirdParty" both qualify.
            // For such datasets the from field is used as the service key, and the loaded service
            // is returned next to the tree.
            if ("thirdparty".equalsIgnoreCase(po.getType())) {
                APIResult<ServicePo> serviceResult = this.serviceService.loadByKey(po.getFrom());
                if (!serviceResult.isSuccess()) {
                    // A failed service lookup aborts the whole call: the tree is not set, and the
                    // error result carries the service call's cause.
                    throw new BaseException(serviceResult.getCause());
                }
                result.addVariable("service", serviceResult.getData());
            }

            result.setData(datasetTreeVos);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "根据传入id查询，并返回数据集信息", notes = "根据传入id查询，并返回数据集信息")
    @Override
    public APIResult<DatasetPo> get(
            @ApiParam(name = "datasetId", value = "数据集id", required = true) @RequestParam(name = "datasetId", required = true) String datasetId)
            throws Exception {

        APIResult<DatasetPo> result = new APIResult<>();

        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.get()--->datasetId={}", datasetId);

            // The repository result is returned as is, so an unknown id gives a successful result
            // with null data.
            DatasetPo datasetPo = this.datasetRepository.get(datasetId);

            result.setData(datasetPo);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "根据传入key查询，并返回数据集信息", notes = "根据传入key查询，并返回数据集信息")
    @Override
    public APIResult<DatasetPo> getByKey(
            @ApiParam(name = "datasetKey", value = "数据集key", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey)
            throws Exception {

        APIResult<DatasetPo> result = new APIResult<>();

        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.getByKey()--->datasetKey={}", datasetKey);

            DatasetPo datasetPo = this.datasetRepository.getDatasetByKey(datasetKey);

            result.setData(datasetPo);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "获取全部数据源", notes = "获取全部数据源")
    @Override
    public APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception {

        APIResult<List<DataSourceVo>> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.form.provider.DatasetProvider.getAllDataSourceVo()--->");

            List<DataSourceVo> dataSourceList = idataSource.getAllDataSourceVo();

            result.setData(dataSourceList);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "获取表列表", notes = "获取表列表")
    @Override
    public APIResult<List<Map<String, String>>> tableOrViewList(
            @ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {

        APIResult<List<Map<String, String>>> result = new APIResult<>();

        List<Map<String, String>> rs = null;

        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.tableOrViewList()--->datasetVo={}",
                    datasetVo.toString());

            String dsAlias = datasetVo.getDsAlias();
            String from = datasetVo.getFrom();
            String type = datasetVo.getType();
            // Collects name-to-label pairs. If type matches none of the three branches, the map
            // stays empty and an empty table is built.
            Map<String, String> map = new HashMap<String, String>();
            // True only for a non-empty alias equal to the default alias. An empty alias therefore
            // takes the alias-specific lookups below.
            boolean isDefalut = StringUtil.isNotEmpty(dsAlias) && DataSourceUtil.getDefaultDsAlias().equals(dsAlias);
            String dbType = DataSourceUtil.getDefaultDbType();
            if (DatasetType.TABLE.key().equals(type)) {
                // For the default source, the injected table meta is reused. Any other alias gets
                // a meta object from TableMetaUtil.
                ITableMeta tableOperator = isDefalut ? this.tableMeta : TableMetaUtil.getTableMetaByDsAlias(dsAlias);
                // The from value is the name filter, and the returned map is used directly as the
                // result rows' source.
                map = tableOperator.getTablesByName(from);
            } else if (DatasetType.VIEW.key().equals(type)) {
                // The view operator is built for the default database type and bound to either the
                // default or the alias-specific JdbcTemplate.
                IViewOperator dbView = getIViewOperatorAfterSetDT(dbType,
                        isDefalut ? this.jdbcTemplate : TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias));
                List<String> views = dbView.getViews(from);
                // Views have no separate label, so each name is used as both key and value.
                for (String view : views) {
                    map.put(view, view);
                }
            } else if (DatasetType.THIRD_PARTY.key().equals(type)) {
                // Searches services whose NAME_ matches from, with IS_DIR_ set to N. Each match
                // adds its key as the map key and its name as the label.
                APIRequest request = new APIRequest();
                request.setRequestPage(null);
                request.addParameters("NAME_", from);
                request.addParameters("IS_DIR_", "N");
                APIResult<APIPageList<ServicePo>> serviceResult = this.serviceService.query(request);
                if (!serviceResult.isSuccess()) {
                    throw new BaseException(serviceResult.getCause());
                }

                // getData() is read only after isSuccess() has been checked; an empty or null list
                // leaves the map empty.
                List<ServicePo> list = serviceResult.getData().getDataResult();

                if (BeanUtils.isNotEmpty(list)) {
                    for (ServicePo servicePo : list) {
                        map.put(servicePo.getKey(), servicePo.getName());
                    }
                }

            }

            // Converts the collected map into the list-of-maps rows returned to the caller.
            rs = TableDataBuilder.buildTable(map);
            result.setData(rs);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        } finally {
            // Clears the thread's selected data source in finally, so it runs whether the lookups
            // succeeded or failed.
            DbContextHolder.clearDataSource();
        }
        return result;
    }

    @ApiOperation(value = "获取数据集树结构", notes = "根据数据集key获取数据集树结构")
    @Override
    public APIResult<String> getDatasetTree(
            @ApiParam(name = "datasetKey", value = "数据集key", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey)
            throws Exception {

        APIResult<String> result = new APIResult<>();
        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.getDatasetTree()--->datasetKey={}", datasetKey);

            // The dataset built for this key is serialized with toString() and returned as a JSON
            // string rather than as an object.
            String datasetJson = DatasetBuilder.getDatasetJson(datasetKey).toString();
            result.setData(datasetJson);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "保存", notes = "保存数据集信息", extensions = @Extension(properties = {
            @ExtensionProperty(name = "submitCtrl", value = "Y") }))
    @Override
    public APIResult<Void> save(
            @ApiParam(name = "datasetPo", value = "数据集Po对象", required = true) @RequestBody(required = true) DatasetPo datasetPo) {

        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.form.provider.DatasetProvider.save()--->datasetPo={}", datasetPo.toString());

            // Runs before the domain object is built; any exception it raises stops the save and
            // becomes the error result.
            this.datasetRepository.isAliasExist(datasetPo.getId(), datasetPo.getKey());
            // Wraps the request's DatasetPo in a Dataset domain object, whose save() performs the
            // persistence.
            Dataset dataset = (Dataset) this.datasetRepository.newInstance(datasetPo);

            dataset.save();
            result.setMessage("保存数据集成功");
            // The id is read from datasetPo after save() has run and returned as the "id"
            // variable.
            result.addVariable("id", datasetPo.getId());

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    /**
     * Gets the view operator for dbType from DatabaseFactory, then gives it the caller's
     * JdbcTemplate and the matching dialect, so view queries run against that connection.
     */
    private IViewOperator getIViewOperatorAfterSetDT(String dbType, JdbcTemplate jdbcTemplate) {
        IViewOperator iViewOperator = null;
        try {
            iViewOperator = DatabaseFactory.getViewOperator(dbType);
            Dialect dialect = DatabaseFactory.getDialect(dbType);
            iViewOperator.setJdbcTemplate(jdbcTemplate);
            iViewOperator.setDialect(dialect);
        } catch (Exception e) {
        }
        return iViewOperator;
    }

    /**
     * Same pattern as getIViewOperatorAfterSetDT, for table metadata: the database type picks the
     * implementation and dialect, and the JdbcTemplate picks the connection.
     */
    private BaseTableMeta getBaseTableMetaAfterSetDT(String dbType, JdbcTemplate jdbcTemplate) {
        BaseTableMeta baseTableMeta = null;
        try {
            baseTableMeta = DatabaseFactory.getTableMetaByDbType(dbType);
            Dialect dialect = DatabaseFactory.getDialect(dbType);
            baseTableMeta.setJdbcTemplate(jdbcTemplate);
            baseTableMeta.setDialect(dialect);
        } catch (Exception e) {
        }
        return baseTableMeta;
    }

    @ApiOperation(value = "删除(批量)", notes = "删除数据集记录", extensions = @Extension(properties = {
            @ExtensionProperty(name = "submitCtrl", value = "Y") }))
    @Override
    public APIResult<Void> remove(
            @ApiParam(name = "datasetIds", value = "数据集ids", required = true) @RequestParam(name = "datasetIds", required = true) String[] datasetIds)
            throws Exception {

        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.form.provider.DatasetProvider.remove()--->datasetIds={}",
                    Arrays.toString(datasetIds));

            // A domain instance is created without data because deleteByIds only needs the id
            // array.
            Dataset dataset = (Dataset) this.datasetRepository.newInstance();

            // If any of the given ids is bound to a data template, the whole batch is refused and
            // nothing is deleted.
            boolean lean = this.datasetRepository.hasBindDataTemplate(datasetIds);
            if (lean) {
                throw new BaseException("删除数据集失败，已存在引用该数据集的数据模板");
            }

            dataset.deleteByIds(datasetIds);

            result.setMessage("删除数据集成功");

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }

        return result;
    }

    @ApiOperation(value = "sql语句校验", notes = "sql语句校验")
    @Override
    public APIResult<String> validate(
            @ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {

        APIResult<String> result = new APIResult<>();
        String message = null;
        // A missing params string is replaced with "[]" so that buildSql always receives a
        // parameter list.
        String params = StringUtil.isNotEmpty(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
        // Starts with the default connection; only an external dataset with a valid alias switches
        // it.
        JdbcTemplate jdbcTemplate = this.jdbcTemplate;

        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.validate()--->datasetVo={}", datasetVo.toString());

            String sql = datasetVo.getSql();
            String dsAlias = datasetVo.getDsAlias();
            // The check is a plain prefix test on the lower-cased text. For example, "SELECT id
            // FROM t" passes, while " select ..." with a leading space or "with ..." fails. A null
            // sql throws here and ends in the catch.
            if (!sql.toLowerCase().startsWith("select")) {
                message = "校验失败，SQL不是查询语句！";
                logger.error(message);
                result.setMessage(message);
                // These early returns set only a message and no error code. The caller tells them
                // apart from success by the message text.
                return result;
            }

            // External datasets must name an alias that resolves to a configured data source
            // before its JdbcTemplate is used.
            if ("Y".equals(datasetVo.getExternal())) {

                if (StringUtil.isEmpty(dsAlias)) {
                    message = "校验失败，数据源为空！";
                    logger.error(message);
                    result.setMessage(message);
                    return result;
                }

                DataSourceVo dsVo = this.iDataSource.getDataSourceVo(dsAlias);
                if (BeanUtils.isEmpty(dsVo)) {
                    message = "校验失败，数据源【" + dsAlias + "】不存在！";
                    logger.error(message);
                    result.setMessage(message);
                    return result;
                }

                jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);

            }

            // Parameters are substituted first, and the tenant schema rewrite then runs on the
            // final SQL text, with an empty operator-parameter array.
            sql = DatasetBuilder.buildSql(sql, params);
            sql = TenantUtil.TenantSchemaDmlUtil.getSchemaDmlSqlByTenantId(TenantContext.getCurrentTenantId(),
                    TenantUtil.getProviderId(), sql, new OperatorParamter[0]);

            // The rows are discarded; the check passes when the read-only query runs without
            // throwing.
            DatasetBuilder.queryReadOnly(jdbcTemplate, sql);

            result.setMessage("校验成功");

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "获取字段列表", notes = "获取字段列表")
    @Override
    public APIResult<List<Map<String, String>>> columnList(
            @ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {

        APIResult<List<Map<String, String>>> result = new APIResult<>();

        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.columnList()--->datasetVo={}", datasetVo.toString());

            // Unlike most methods here, the work is done in queryColumnList, which throws
            // BaseException; the catch below turns that into the error result.
            List<Map<String, String>> rs = queryColumnList(datasetVo);

            result.setData(rs);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    @ApiOperation(value = "获取字段", notes = "获取字段")
    @Override
    public APIResult<List<Map<String, String>>> findColumnList(
            @ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {

        APIResult<List<Map<String, String>>> result = new APIResult<>();

        String datasetKey = datasetVo.getDatasetKey();
        String templateKey = datasetVo.getTemplateKey();

        try {

            logger.info("com.lc.ibps.form.provider.DatasetProvider.findColumnList()--->datasetVo={}",
                    datasetVo.toString());

            // The template key is used only when no dataset key was sent. For example, templateKey
            // "t1" with an empty datasetKey takes t1's dataset key.
            if (StringUtil.isEmpty(datasetKey) && StringUtil.isNotEmpty(templateKey)) {
                DataTemplatePo dataTemplate = this.dataTemplateRepository.getByKey(templateKey);
                if (BeanUtils.isNotEmpty(dataTemplate)) {
                    datasetKey = dataTemplate.getDatasetKey();
                }
            }

            // Still empty when neither key was given or the template was not found.
            if (StringUtil.isEmpty(datasetKey)) {
                throw new BaseException("datasetKey is required");
            }
            DatasetPo po = this.datasetRepository.getDatasetByKey(datasetKey);
            // After this copy, datasetVo is what queryColumnList reads, so its type, from, sql and
            // data-source fields decide the lookup.
            BeanUtils.copyNotNullProperties(datasetVo, po);

            List<Map<String, String>> rs = queryColumnList(datasetVo);

            result.setData(rs);

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }
        return result;
    }

    private List<Map<String, String>> queryColumnList(DatasetVo datasetVo) {

        List<Map<String, String>> rs = null;
        String message = null;
        // The database type comes from the db.dbType property, and the same value is used even
        // when an external alias selects another connection.
        String dbType = AppUtil.getProperty("db.dbType");
        String dsAlias = datasetVo.getDsAlias();
        String type = datasetVo.getType();
        String from = datasetVo.getFrom();
        String sql = datasetVo.getSql();
        String params = StringUtil.isNotEmpty(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
        // An empty query name is normalised to "" before it is passed to every column builder.
        String queryName = StringUtil.isEmpty(datasetVo.getQueryName()) ? "" : datasetVo.getQueryName();
        JdbcTemplate jdbcTemplate = this.jdbcTemplate;

        try {

            if ("Y".equals(datasetVo.getExternal())) {

                // These checks throw instead of returning a message. The catch below rethrows the
                // BaseException unchanged, after logging it.
                if (StringUtil.isEmpty(dsAlias)) {
                    message = "获取字段列表失败，数据源为空！";
                    logger.error(message);
                    throw new BaseException(message);
                }

                DataSourceVo dsVo = this.iDataSource.getDataSourceVo(dsAlias);
                if (BeanUtils.isEmpty(dsVo)) {
                    message = "获取字段列表失败，数据源【" + dsAlias + "】不存在！";
                    logger.error(message);
                    throw new BaseException(message);
                }

                jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
            }

            // Only the exact lowercase "table" and "view" select metadata lookups. Any other type,
            // including null, is treated as SQL.
            if ("table".equals(type)) {
                BaseTableMeta meta = getBaseTableMetaAfterSetDT(dbType, jdbcTemplate);
                // Columns are read from the table named by from, using the table meta bound to the
                // chosen JdbcTemplate.
                List<Column> fieldList = meta.getColumnsByTableName(from);
                rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
            } else if ("view".equals(type)) {
                IViewOperator dbView = getIViewOperatorAfterSetDT(dbType, jdbcTemplate);
                // The view's model supplies the column list, so a view is described the same way
                // as a table.
                Table table = dbView.getModelByViewName(from);
                List<Column> fieldList = table.getColumnList();
                rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
            } else {
                // Same expansion and tenant rewrite as validate. The query is then run read-only,
                // and only its row-set metadata is used to describe the columns.
                sql = DatasetBuilder.buildSql(sql, params);
                sql = TenantUtil.TenantSchemaDmlUtil.getSchemaDmlSqlByTenantId(TenantContext.getCurrentTenantId(),
                        TenantUtil.getProviderId(), sql, new OperatorParamter[0]);
                SqlRowSet rowSet = DatasetBuilder.queryReadOnly(jdbcTemplate, sql);
                SqlRowSetMetaData rowSetMetaData = rowSet.getMetaData();
                rs = TableDataBuilder.buildColumnByComment(rowSetMetaData, queryName);
            }

        } catch (Exception e) {
            // Non-BaseException errors are wrapped with a "获取字段列表失败，" prefix on the original
            // message. Existing BaseExceptions keep their own message when rethrown.
            message = "获取字段列表失败，" + e.getMessage();
            logger.error(message, e);
            throw e instanceof BaseException ? (BaseException) e : new BaseException(message);
        }
        return rs;
    }

    @ApiOperation(value = "设置分类", notes = "设置分类", extensions = @Extension(properties = {
            @ExtensionProperty(name = "submitCtrl", value = "Y") }))
    @Override
    public APIResult<Void> setCategory(
            @ApiParam(name = "typeId", value = "分类id", required = true) @RequestParam(name = "typeId", required = true) String typeId,
            @ApiParam(name = "datasetIds", value = "数据集id数组", required = true) @RequestParam(name = "datasetIds", required = true) String[] datasetIds)
            throws Exception {

        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.form.provider.DatasetProvider.setCategory()--->typeId={}, datasetIds={}", typeId,
                    Arrays.toString(datasetIds));
            // The id array becomes a list for updateDefineType, which gives all listed datasets
            // the category typeId.
            List<String> defIdList = Arrays.asList(datasetIds);
            Dataset dataSetDomain = (Dataset) this.datasetRepository.newInstance();
            dataSetDomain.updateDefineType(typeId, defIdList);
            result.setMessage("设置分类成功!");

        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(),
                    e);
        }

        return result;
    }
}
