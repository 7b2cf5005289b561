/*
 * Builds a small area tree with codes starting T3 before each test and removes it after. The tests
 * cover editing with its add and edit events, refused and accepted deletes, root lookup, area
 * filters for users, the visible tree, depth-first child ids and a backup record round trip.
 */
package com.zk.base.biz.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.AppTestSupport;
import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseDbBackupBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseDbBackup;
import com.zk.base.entity.BaseMap;
import com.zk.base.innerinvoke.bean.BaseAreaBean;
import com.zk.common.bean.TreeBean;
import com.zk.common.exception.ZKBusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseAreaBizTest extends AppTestSupport {
	@Autowired
	private IBaseAreaBiz baseAreaBiz;

	/** root R with children A (child C) and B (one map) */
	private BaseArea r, a, b, c;

	/**
	 * Each area is persisted at once so it has an id that children and assertions can use. A
	 * parent must therefore be created before its children.
	 */
	private BaseArea area(String code, BaseArea parent) {
		BaseArea area = new BaseArea();
		area.setCode(code);
		area.setName("name " + code);
		area.setParentArea(parent);
		persist(area);
		return area;
	}

	@Before
	public void setUp() {
		// Cleaning first removes rows left by an aborted earlier run before new T3 rows are added.
		tearDown();
		r = area("T3R", null);
		a = area("T3A", r);
		b = area("T3B", r);
		c = area("T3C", a);
		BaseMap map = new BaseMap();
		map.setName("T3 map");
		map.setArea(b);
		persist(map);
		// Cleared after setup, so only events caused by the test itself are recorded.
		AreaEventRecorder.EVENTS.clear();
	}

	@After
	public void tearDown() {
		// The map goes first since it points at area B. Parent links are then cleared so all T3
		// areas can be deleted in one statement whatever their order.
		update("delete from BaseMap where name = ?1", "T3 map");
		update("update BaseArea set parentArea = null where code like ?1", "T3%");
		update("delete from BaseArea where code like ?1", "T3%");
	}

	private AuthUser user(boolean superuser, BaseArea... areas) {
		// The user is never persisted; only its superuser flag and area set matter to the calls
		// here.
		AuthUser user = new AuthUser();
		user.setIsSuperuser(superuser);
		user.getAreaSet().addAll(Arrays.asList(areas));
		return user;
	}

	private List<Integer> ids(List<TreeBean> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (TreeBean item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void editInsertsThenCopiesFourFieldsAndNotifies() {
		BaseArea x = new BaseArea();
		x.setCode("T3X");
		x.setName("X");
		x.setParentArea(r);
		baseAreaBiz.edit(x);
		// With no id, edit inserts the area, sets the id on the passed object and publishes an add
		// event.
		assertNotNull(x.getId());
		assertEquals("add", AreaEventRecorder.EVENTS.get(0).getOperation());
		assertEquals(x.getId(), AreaEventRecorder.EVENTS.get(0).getBaseArea().getId());

		BaseArea change = new BaseArea();
		change.setId(b.getId());
		change.setCode("T3B2");
		change.setName("B2");
		change.setRemark("moved");
		change.setParentArea(a);
		// With an existing id, edit copies code, name, remark and parent onto the stored row. Its
		// map list is untouched, so B keeps its one map.
		baseAreaBiz.edit(change);
		BaseArea stored = baseAreaBiz.get(b.getId());
		assertEquals("T3B2", stored.getCode());
		assertEquals("B2", stored.getName());
		assertEquals("moved", stored.getRemark());
		assertEquals(a.getId(), stored.getParentArea().getId());
		assertEquals(1, stored.getMapList().size());
		BaseAreaBean bean = AreaEventRecorder.EVENTS.get(1);
		assertEquals("edit", bean.getOperation());
		assertEquals(b.getId(), bean.getBaseArea().getId());
	}

	private void refused(String message, Integer... ids) {
		try {
			baseAreaBiz.deleteAreaByIds(ids);
			fail(message);
		} catch (ZKBusinessException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void deleteRefusesAndDeletesNothingOrAll() {
		// Id 1 is refused as initial data, R because it has a child, and C together with B because
		// B has a map.
		refused("${common_prompt_initDataCanNotDel}", 1);
		refused("${base_area_existChildArea}", r.getId());
		refused("${base_area_existMap}", c.getId(), b.getId());
		// The last refusal deletes nothing, not even the deletable C, and no refusal publishes an
		// event.
		assertNotNull(baseAreaBiz.get(c.getId()));
		assertTrue(AreaEventRecorder.EVENTS.isEmpty());

		baseAreaBiz.deleteAreaByIds(new Integer[] { c.getId() });
		assertNull(baseAreaBiz.get(c.getId()));
		// A successful delete publishes one event carrying the deleted ids.
		assertArrayEquals(new Integer[] { c.getId() }, AreaEventRecorder.EVENTS.get(0).getIds());
	}

	@Test
	public void rootsAndFilterIds() {
		List<Integer> rootIds = baseAreaBiz.findRootAreaId();
		// Id 1 is a root outside the test rows. The T3 root R must also be listed, and its child A
		// must not.
		assertTrue(rootIds.containsAll(Arrays.asList(1, r.getId())));
		assertTrue(!rootIds.contains(a.getId()));
		List<Integer> rootAreaIds = new ArrayList<Integer>();
		for (BaseArea root : baseAreaBiz.findRootArea()) {
			rootAreaIds.add(root.getId());
		}
		assertEquals(rootIds, rootAreaIds);
		// A superuser gets an empty filter list, while a non-superuser with area B gets exactly
		// B's id.
		assertTrue(baseAreaBiz.getFilterAreaId(user(true, a)).isEmpty());
		assertEquals(Arrays.asList(b.getId()), baseAreaBiz.getFilterAreaId(user(false, b)));
	}

	@Test
	public void treeLiftsVisibleAreasOfHiddenParents() {
		TreeBean tree = baseAreaBiz.getAreaTree(user(false, c, b));
		// C's parent A is not among the user's areas, so C is lifted to the top level beside B.
		assertEquals(Arrays.asList(c.getId(), b.getId()), ids(tree.getItem()));

		// A superuser and a non-superuser with no areas both get the full tree: R with A and B,
		// and C under A.
		for (AuthUser user : new AuthUser[] { user(true), user(false) }) {
			List<TreeBean> roots = baseAreaBiz.getAreaTree(user).getItem();
			TreeBean root = roots.get(ids(roots).indexOf(r.getId()));
			assertEquals("name T3R", root.getText());
			assertEquals(Arrays.asList(a.getId(), b.getId()), ids(root.getItem()));
			assertEquals(Arrays.asList(c.getId()), ids(root.getItem().get(0).getItem()));
		}
	}

	@Test
	public void childIdsDepthFirst() {
		BaseArea root = baseAreaBiz.get(r.getId());
		// Walks pre-order, depth first: A, then its child C, then B. Ids are comma-joined, an
		// empty buffer gets no leading comma, and existing content (here R's id) stays in front.
		assertEquals(a.getId() + "," + c.getId() + "," + b.getId(), baseAreaBiz.getAllChildAreaIds(new StringBuffer(), root).toString());
		assertEquals(r.getId() + "," + a.getId() + "," + c.getId() + "," + b.getId(),
				baseAreaBiz.getAllChildAreaIds(new StringBuffer(String.valueOf(r.getId())), root).toString());
	}

	@Test
	public void dbBackupRecordSavedAndRead() {
		IBaseDbBackupBiz backupBiz = context.getBean(IBaseDbBackupBiz.class);
		BaseDbBackup backup = new BaseDbBackup();
		backupBiz.save(backup);
		assertEquals(backup.getId(), backupBiz.get(backup.getId()).getId());
		// The backup row is removed here because tearDown only handles T3 rows.
		update("delete from BaseDbBackup where id = ?1", backup.getId());
	}
}
